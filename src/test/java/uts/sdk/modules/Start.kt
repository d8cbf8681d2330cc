/*
 * Runs each module's script-facing entry once, in the order a page might, against a Robolectric
 * application and activity, and prints what every callback receives instead of asserting on it.
 * The host's part comes first: UTSAndroid gets the app and activity before any module call. The
 * location permissions are granted between the two initPermission calls, so the second call finds
 * them granted and location starts with them in place. Robolectric runs no GPS or services by
 * itself, so gpsFixes feeds fixes, and the timer's service is built by hand from the intent
 * startTimer leaves and destroyed after stopTimer.
 */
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
	/**
	 * Set by any callback; gpsFixes clears it and stops feeding fixes once it turns true, so it
	 * tracks only callbacks made after that reset.
	 */
	private var heard = false

	private fun callback(name: String) = UTSCallback { args ->
		heard = true
		println("  $name(${args.joinToString { show(it) }})")
	}

	/**
	 * Stores the three printing callbacks through the caller's set lambda, which puts them in the
	 * options object's own success, fail and complete fields, then returns the same object so it
	 * can go straight into a call.
	 */
	private fun <T : UTSJSONObject> T.on(set: T.(UTSCallback, UTSCallback, UTSCallback) -> Unit): T {
		set(callback("success"), callback("fail"), callback("complete"))
		return this
	}

	// What a script sees of a value: an object's fields, or the value itself.
	private fun show(value: Any?): String {
		// Anything that is neither kind of object, null included, prints through toString.
		if (value !is UTSObject && value !is UTSJSONObject) return value.toString()
		// Walks the class and every superclass, so fields inherited from an open base such as
		// FailType print too, the subclass's fields first.
		val fields = generateSequence<Class<*>>(value.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
		// isAccessible is set because the fields are read by reflection whatever their visibility.
		return fields.joinToString(", ", "{", "}") { it.isAccessible = true; "${it.name}: ${it.get(value)}" }
	}

	// The timer's own service, among those the location SDK starts and stops too.
	private fun timerService(intents: () -> Intent?) = generateSequence(intents).first { it.component?.className == TimerService::class.java.name }

	/**
	 * Main-looper tasks run only when the test idles the looper; this idles it for millis of
	 * Robolectric's clock, moving that clock forward.
	 */
	private fun advance(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

	// Plays the device: a GPS fix each second until the location module reports.
	private fun gpsFixes() {
		// One fixed position with 5 m accuracy is reused for every fix.
		val gps = Location(LocationManager.GPS_PROVIDER)
		gps.latitude = 39.9
		gps.longitude = 116.4
		gps.accuracy = 5f
		heard = false
		// At most 60 rounds, so a module that never reports ends the loop rather than hanging the
		// run.
		for (i in 1..60) {
			if (heard) return
			// Time and elapsed realtime are refreshed each round so every fix looks current, not a
			// stale repeat.
			gps.time = System.currentTimeMillis()
			gps.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
			shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(gps)
			// The real 50 ms sleep gives threads other than the main one time to take the fix
			// before the looper is idled.
			Thread.sleep(50)
			advance(1000)
		}
	}

	@Test
	fun run() {
		// setUniActivity clears any listeners registered earlier, so the host's setup has to come
		// before any module registers one.
		UTSAndroid.appContext = app
		val activity = Robolectric.buildActivity(Activity::class.java).setup()
		UTSAndroid.setUniActivity(activity.get())
		val location = utsArrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

		println("utsNet.getAirplaneMode")
		// Each .on block stores the printing callbacks in the options object's success, fail and
		// complete.
		getAirplaneModeByJs(getAirplaneModeOptionsJSONObject().on { s, f, c -> success = s; fail = f; complete = c })
		println("utsNet.getSimState")
		getSimStateByJs(getSimStateOptionsJSONObject().on { s, f, c -> success = s; fail = f; complete = c })

		println("utsPermission.checkPermission")
		val check = requestCheckPermissionJSONObject()
		check.permission = location
		// Checked before anything is granted, to compare with the check after the grant below.
		println("  returns ${checkPermissionByJs(check)}")
		println("utsPermission.initPermission")
		val init = OnPermissionGrantedOptionsJSONObject().on { s, f, c -> success = s; fail = f; complete = c }
		init.permission = location
		init.granted = callback("granted")
		init.denied = callback("denied")
		// Called twice: first with neither permission granted, so the system is asked and the
		// activity's shadow records the request; then, after grantPermissions plays the user
		// allowing, with both granted.
		initPermissionByJs(init)
		println("  the system asks for ${shadowOf(activity.get()).lastRequestedPermission.requestedPermissions.toList()}; the user allows")
		shadowOf(app).grantPermissions(*location.toTypedArray())
		initPermissionByJs(init)
		println("  checkPermission now returns ${checkPermissionByJs(check)}")
		println("utsPermission.requestPermission")
		val request = requestPermissionOptionsJSONObject().on { s, f, c -> success = s; fail = f; complete = c }
		request.permission = location
		requestPermissionByJs(request)
		// nextStartedActivity takes the intent the activity started during requestPermission.
		val settings = shadowOf(activity.get()).nextStartedActivity
		println("  opens ${settings.action} ${settings.data}")
		println("utsPermission.onAppResume, then the activity is resumed twice")
		val resume = onAppActivityResumeJSONObject()
		resume.cb = callback("cb")
		// The listener is tied to the activity set above; two pause-resume rounds show how often
		// cb runs per resume.
		onAppResumeByJs(resume)
		activity.pause().resume().pause().resume()

		println("utsAmap.startLocation")
		val start = StartLocationOptionsJSONObject().on { s, f, c -> success = s; fail = f; complete = c }
		// Mode and purpose are given by name as a script would; interval is in milliseconds.
		start.mode = "Device_Sensors"
		start.locationPurpose = "Sport"
		start.interval = 2000
		startLocationByJs(start)
		// Nothing reports until a GPS fix arrives, so the device is played here.
		gpsFixes()
		println("utsAmap.enableBackgroundLocation")
		enableBackgroundLocationByJs(EnableBackgroundLocationOptionsJSONObject().on { s, f, c -> success = s; fail = f; complete = c })
		println("utsAmap.disableBackgroundLocation")
		disableBackgroundLocationByJs(DisableBackgroundLocationOptionsJSONObject().on { s, f, c -> success = s; fail = f; complete = c })
		println("utsAmap.stopLocation")
		stopLocationByJs(StopLocationOptionsJSONObject().on { s, f, c -> success = s; fail = f; complete = c })
		println("utsAmap.destoryLocation")
		val destroy = DestroyLocationOptionsJSONObject().on { s, f, c -> success = s; fail = f; complete = c }
		// Destroyed twice with the same options; the second call finds no client, which the
		// location tests expect to fail with code 30001.
		destoryLocationByJs(destroy)
		println("utsAmap.destoryLocation, again")
		destoryLocationByJs(destroy)
		println("utsAmap.onceLocation")
		// Reuses start's options and its printing callbacks.
		onceLocationByJs(start)
		gpsFixes()

		println("utsTimer.startTimer, every second for 3.5 seconds")
		val timer = StartTimerOptionsJSONObject().on { s, f, c -> success = s; fail = f; complete = c }
		// delaysec is in milliseconds: 1000 gives about one tick a second.
		timer.delaysec = 1000
		timer.execute = callback("execute")
		startTimerByJs(timer)
		// Robolectric does not run started services, so TimerService is built from the intent
		// startTimer asked for, skipping intents for other services, and given one start command.
		val service = Robolectric.buildService(TimerService::class.java, timerService { shadowOf(app).nextStartedService }).create().startCommand(0, 1)
		advance(3500)
		println("utsTimer.stopTimer, then 3 more seconds")
		stopTimerByJs(stopTimerOptionsJSONObject().on { s, f, c -> success = s; fail = f; complete = c })
		// stopTimer only asks Android to stop the service; destroying it here plays Android, and
		// the three seconds after should bring no tick.
		println("  stops TimerService: ${timerService { shadowOf(app).nextStoppedService }.action}")
		service.destroy()
		advance(3000)

		println("the activity is destroyed")
		// Destroying the activity runs the destroy listeners registered through UTSAndroid; the
		// last line prints the shared location afterwards and looks for a further stop of
		// TimerService.
		activity.destroy()
		println("  the shared location is ${getLocation()}; stops TimerService: ${timerService { shadowOf(app).nextStoppedService }.action}")
	}
}
