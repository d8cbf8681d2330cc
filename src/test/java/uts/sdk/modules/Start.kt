package uts.sdk.modules

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSObject
import io.dcloud.uts.utsArrayOf
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.utsAmap.DestroyLocationOptionsJSONObject
import uts.sdk.modules.utsAmap.DisableBackgroundLocationOptionsJSONObject
import uts.sdk.modules.utsAmap.EnableBackgroundLocationOptionsJSONObject
import uts.sdk.modules.utsAmap.StartLocationOptionsJSONObject
import uts.sdk.modules.utsAmap.StopLocationOptionsJSONObject
import uts.sdk.modules.utsAmap.destoryLocationByJs
import uts.sdk.modules.utsAmap.disableBackgroundLocationByJs
import uts.sdk.modules.utsAmap.enableBackgroundLocationByJs
import uts.sdk.modules.utsAmap.getLocation
import uts.sdk.modules.utsAmap.onceLocationByJs
import uts.sdk.modules.utsAmap.startLocationByJs
import uts.sdk.modules.utsAmap.stopLocationByJs
import uts.sdk.modules.utsNet.getAirplaneModeByJs
import uts.sdk.modules.utsNet.getAirplaneModeOptionsJSONObject
import uts.sdk.modules.utsNet.getSimStateByJs
import uts.sdk.modules.utsNet.getSimStateOptionsJSONObject
import uts.sdk.modules.utsPermission.OnPermissionGrantedOptionsJSONObject
import uts.sdk.modules.utsPermission.checkPermissionByJs
import uts.sdk.modules.utsPermission.initPermissionByJs
import uts.sdk.modules.utsPermission.onAppActivityResumeJSONObject
import uts.sdk.modules.utsPermission.onAppResumeByJs
import uts.sdk.modules.utsPermission.requestCheckPermissionJSONObject
import uts.sdk.modules.utsPermission.requestPermissionByJs
import uts.sdk.modules.utsPermission.requestPermissionOptionsJSONObject
import uts.sdk.modules.utsTimer.StartTimerOptionsJSONObject
import uts.sdk.modules.utsTimer.TimerService
import uts.sdk.modules.utsTimer.startTimerByJs
import uts.sdk.modules.utsTimer.stopTimerByJs
import uts.sdk.modules.utsTimer.stopTimerOptionsJSONObject
import java.time.Duration

/**
 * The start: does the host runtime's part, calls every module's `*ByJs` entry as a page's script
 * would, and prints what each callback receives. Robolectric plays Android and the device.
 * Run it with `mvn -q test -Dtest=Start`; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
	private val app = RuntimeEnvironment.getApplication()
	private var heard = false

	private fun callback(name: String) = UTSCallback { args ->
		heard = true
		println("  $name(${args.joinToString { show(it) }})")
	}

	// What a script sees of a value: an object's fields, or the value itself.
	private fun show(value: Any?): String {
		if (value !is UTSObject && value !is UTSJSONObject) return value.toString()
		val fields = generateSequence<Class<*>>(value.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
		return fields.joinToString(", ", "{", "}") { it.isAccessible = true; "${it.name}: ${it.get(value)}" }
	}

	// The timer's own service, among those the location SDK starts and stops too.
	private fun timerService(intents: () -> Intent?) = generateSequence(intents).first { it.component?.className == TimerService::class.java.name }

	private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

	// Plays the device: a GPS fix each second until the location module reports.
	private fun gpsFixes() {
		val gps = Location(LocationManager.GPS_PROVIDER)
		gps.latitude = 39.9
		gps.longitude = 116.4
		gps.accuracy = 5f
		heard = false
		for (i in 1..60) {
			if (heard) return
			gps.time = System.currentTimeMillis()
			gps.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
			shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(gps)
			Thread.sleep(50)
			advance(1000)
		}
	}

	@Test
	fun run() {
		UTSAndroid.appContext = app
		val activity = Robolectric.buildActivity(Activity::class.java).setup()
		UTSAndroid.setUniActivity(activity.get())
		val location = utsArrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

		println("utsNet.getAirplaneMode")
		val airplane = getAirplaneModeOptionsJSONObject()
		airplane.success = callback("success")
		airplane.complete = callback("complete")
		getAirplaneModeByJs(airplane)
		println("utsNet.getSimState")
		val sim = getSimStateOptionsJSONObject()
		sim.success = callback("success")
		sim.complete = callback("complete")
		getSimStateByJs(sim)

		println("utsPermission.checkPermission")
		val check = requestCheckPermissionJSONObject()
		check.permission = location
		println("  returns ${checkPermissionByJs(check)}")
		println("utsPermission.initPermission")
		val init = OnPermissionGrantedOptionsJSONObject()
		init.permission = location
		init.granted = callback("granted")
		init.denied = callback("denied")
		init.success = callback("success")
		init.fail = callback("fail")
		init.complete = callback("complete")
		initPermissionByJs(init)
		println("  the system asks for ${shadowOf(activity.get()).lastRequestedPermission.requestedPermissions.toList()}; the user allows")
		shadowOf(app).grantPermissions(*location.toTypedArray())
		initPermissionByJs(init)
		println("  checkPermission now returns ${checkPermissionByJs(check)}")
		println("utsPermission.requestPermission")
		val request = requestPermissionOptionsJSONObject()
		request.permission = location
		requestPermissionByJs(request)
		val settings = shadowOf(activity.get()).nextStartedActivity
		println("  opens ${settings.action} ${settings.data}")
		println("utsPermission.onAppResume, then the activity is resumed twice")
		val resume = onAppActivityResumeJSONObject()
		resume.cb = callback("cb")
		onAppResumeByJs(resume)
		activity.pause().resume().pause().resume()

		println("utsAmap.startLocation")
		val start = StartLocationOptionsJSONObject()
		start.mode = "Device_Sensors"
		start.locationPurpose = "Sport"
		start.interval = 2000
		start.success = callback("success")
		start.fail = callback("fail")
		start.complete = callback("complete")
		startLocationByJs(start)
		gpsFixes()
		println("utsAmap.enableBackgroundLocation")
		val enable = EnableBackgroundLocationOptionsJSONObject()
		enable.success = callback("success")
		enable.fail = callback("fail")
		enable.complete = callback("complete")
		enableBackgroundLocationByJs(enable)
		println("utsAmap.disableBackgroundLocation")
		val disable = DisableBackgroundLocationOptionsJSONObject()
		disable.success = callback("success")
		disable.fail = callback("fail")
		disable.complete = callback("complete")
		disableBackgroundLocationByJs(disable)
		println("utsAmap.stopLocation")
		val stop = StopLocationOptionsJSONObject()
		stop.success = callback("success")
		stop.fail = callback("fail")
		stop.complete = callback("complete")
		stopLocationByJs(stop)
		println("utsAmap.destoryLocation")
		val destroy = DestroyLocationOptionsJSONObject()
		destroy.success = callback("success")
		destroy.fail = callback("fail")
		destroy.complete = callback("complete")
		destoryLocationByJs(destroy)
		println("utsAmap.destoryLocation, again")
		destoryLocationByJs(destroy)
		println("utsAmap.onceLocation")
		onceLocationByJs(start)
		gpsFixes()

		println("utsTimer.startTimer, every second for 3.5 seconds")
		val timer = StartTimerOptionsJSONObject()
		timer.delaysec = 1000
		timer.execute = callback("execute")
		timer.success = callback("success")
		timer.complete = callback("complete")
		startTimerByJs(timer)
		val service = Robolectric.buildService(TimerService::class.java, timerService { shadowOf(app).nextStartedService }).create().startCommand(0, 1)
		advance(3500)
		println("utsTimer.stopTimer, then 3 more seconds")
		val stopTimer = stopTimerOptionsJSONObject()
		stopTimer.success = callback("success")
		stopTimer.complete = callback("complete")
		stopTimerByJs(stopTimer)
		println("  stops TimerService: ${timerService { shadowOf(app).nextStoppedService }.action}")
		service.destroy()
		advance(3000)

		println("the activity is destroyed")
		activity.destroy()
		println("  the shared location is ${getLocation()}; stops TimerService: ${timerService { shadowOf(app).nextStoppedService }.action}")
	}
}
