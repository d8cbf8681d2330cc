/*
 * Checks the location module's script-facing calls against the location SDK running under
 * Robolectric, with fine and coarse location granted before each test. Every options object gets
 * recording callbacks, so a test compares the ordered list of what success, fail and complete
 * received, and take empties that list between steps. The SDK starts and stops its client on its
 * own threads, so changes are polled with eventually. setLocation(null) runs before each test, so
 * no client carries over from one test to the next.
 */
package uts.sdk.modules.utsAmap

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationClientOption.AMapLocationPurpose
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IndexTest {
	private val app = RuntimeEnvironment.getApplication()
	private lateinit var activity: ActivityController<Activity>
	/**
	 * Shared by all options objects in a test, so the order across calls is kept.
	 */
	private val received = mutableListOf<Pair<String, Any?>>()

	@Before
	fun setUp() {
		// Cleared before any call, so the module makes its shared object afresh in each test.
		setLocation(null)
		UTSAndroid.appContext = app
		activity = Robolectric.buildActivity(Activity::class.java).setup()
		UTSAndroid.setUniActivity(activity.get())
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
	}

	// Records what each callback receives: success's value, fail's code, whether complete got {}.
	private fun <T : UTSJSONObject> callbacks(options: T, set: T.(UTSCallback, UTSCallback, UTSCallback) -> Unit): T {
		// fail's first argument is cast to FailType, so a fail given anything else throws inside
		// the callback.
		options.set(UTSCallback { received.add("success" to it[0]) }, UTSCallback { received.add("fail" to (it[0] as FailType).code) }, UTSCallback { received.add("complete" to (it[0] is UTSJSONObject)) })
		return options
	}

	/**
	 * Each option defaults to null, as when a script leaves it out.
	 */
	private fun startOptions(mode: String? = null, purpose: String? = null, interval: Number? = null): StartLocationOptionsJSONObject {
		val options = callbacks(StartLocationOptionsJSONObject()) { s, f, c -> success = s; fail = f; complete = c }
		options.mode = mode
		options.locationPurpose = purpose
		options.interval = interval
		return options
	}

	private fun stop() = stopLocationByJs(callbacks(StopLocationOptionsJSONObject()) { s, f, c -> success = s; fail = f; complete = c })
	private fun destroy() = destoryLocationByJs(callbacks(DestroyLocationOptionsJSONObject()) { s, f, c -> success = s; fail = f; complete = c })
	private fun enableBackground() = enableBackgroundLocationByJs(callbacks(EnableBackgroundLocationOptionsJSONObject()) { s, f, c -> success = s; fail = f; complete = c })
	private fun disableBackground() = disableBackgroundLocationByJs(callbacks(DisableBackgroundLocationOptionsJSONObject()) { s, f, c -> success = s; fail = f; complete = c })

	/**
	 * Returns what was recorded since the last take and clears it, so each assertion sees only the
	 * latest call's callbacks.
	 */
	private fun take(): List<Pair<String, Any?>> {
		val taken = received.toList()
		received.clear()
		return taken
	}

	/**
	 * Throws if the module has no shared object; gives null when the object exists without a
	 * client.
	 */
	private fun client() = getLocation()!!.location

	/**
	 * The GPS requests Android's location manager still holds; these empty once the SDK removes
	 * its listener.
	 */
	private fun gpsRequests() = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).getLegacyLocationRequests(LocationManager.GPS_PROVIDER)

	// The SDK starts and stops its client on threads of its own.
	private fun eventually(condition: () -> Boolean): Boolean {
		// Up to 250 rounds of 20 ms, about five seconds of real time, idling the main looper each
		// round so work those threads post to it runs too.
		for (i in 1..250) {
			shadowOf(Looper.getMainLooper()).idle()
			if (condition()) return true
			Thread.sleep(20)
		}
		return false
	}

	/**
	 * errorCode 0 is treated as a fix; any other code is expected to be reported through fail with
	 * this errorInfo.
	 */
	private fun fix(errorCode: Int): AMapLocation {
		val fix = AMapLocation("gps")
		fix.errorCode = errorCode
		fix.errorInfo = "no fix"
		fix.latitude = 39.9
		fix.longitude = 116.4
		fix.accuracy = 5f
		fix.address = "Chang'an Avenue"
		fix.city = "Beijing"
		return fix
	}

	@Test
	fun startLocationByJsStartsOneClientWithTheOptions() {
		startLocationByJs(startOptions("Device_Sensors", "Sport", 3000))
		val client = client()!!
		val option = client.getLocationOption()!!
		assertEquals(AMapLocationMode.Device_Sensors, option.locationMode)
		assertEquals(AMapLocationPurpose.Sport, option.locationPurpose)
		assertEquals(3000L, option.interval)
		// Sensors on and mock locations off were never asked for in the options.
		assertTrue(option.isSensorEnable && !option.isMockEnable)
		assertTrue(eventually { client.isStarted() })
		// A second start with no options keeps the same client and reports nothing at all, not
		// even complete.
		startLocationByJs(startOptions())
		assertSame(client, client())
		assertEquals(listOf<Pair<String, Any?>>(), received)
	}

	@Test
	fun startLocationByJsReportsUnknownModeAndPurposeButStarts() {
		startLocationByJs(startOptions("Nowhere", "Nothing"))
		// Unknown names each fail, 10003 for the mode and then 10004 for the purpose, yet the
		// client still starts.
		assertEquals(listOf("fail" to 10003, "fail" to 10004), received)
		assertTrue(eventually { client()!!.isStarted() })
	}

	@Test
	fun startLocationByJsNeedsA32CharacterKey() {
		// The SDK key is read from the manifest meta-data; a value that is not 32 characters gives
		// fail 10002 and no client.
		val metaData = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
		metaData.putString("com.amap.api.v2.apikey", "too short")
		startLocationByJs(startOptions())
		assertEquals(listOf("fail" to 10002), received)
		assertNull(client())
	}

	@Test
	fun listenerReportsFixesAndErrorsThenCompletes() {
		startLocationByJs(startOptions())
		val results = mutableListOf<Any>()
		// The listener is built directly with plain Kotlin callbacks, so fixes can be fed without
		// GPS; results then hold success, complete, fail, complete in that order.
		val listener = SimpleLocationListener(StartLocationOptions(success = { results.add(it) }, fail = { results.add(it) }, complete = { results.add(it) }), getLocation()!!)
		listener.onLocationChanged(fix(0))
		listener.onLocationChanged(fix(12))
		val success = results[0] as StartLocationSuccess
		assertEquals(listOf(39.9, 116.4, 5f, "Chang'an Avenue", "Beijing"), listOf(success.Latitude, success.Longitude, success.Accuracy, success.Address, success.City))
		val failure = results[2] as FailType
		assertEquals(listOf(12, fix(12).errorInfo), listOf(failure.code, failure.message))
		assertTrue(results[1] is UTSJSONObject && results[3] is UTSJSONObject)
		// Continuous mode: an error leaves the client running.
		assertTrue(eventually { client()!!.isStarted() })
	}

	@Test
	fun onceModeTearsTheClientDownAfterOneResult() {
		val location = Location()
		val options = StartLocationOptions()
		// The true argument selects once mode.
		location.startLocation(options, true)
		val client = location.location!!
		assertTrue(client.getLocationOption()!!.isOnceLocation)
		SimpleLocationListener(options, location).onLocationChanged(fix(0))
		// One result clears location.location and stops the client; a further once start makes a
		// new client.
		assertNull(location.location)
		assertTrue(eventually { !client.isStarted() })
		location.startLocation(options, true)
		assertNotSame(client, location.location)
	}

	@Test
	fun onceLocationByJsGivesOneResultAndTearsDown() {
		onceLocationByJs(startOptions("Device_Sensors"))
		// Plays the device: GPS fixes, a second apart, until the module reports.
		val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
		val gps = android.location.Location(LocationManager.GPS_PROVIDER)
		gps.latitude = 39.9
		gps.longitude = 116.4
		gps.accuracy = 5f
		for (i in 1..60) {
			if (received.isNotEmpty()) break
			gps.time = System.currentTimeMillis()
			gps.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
			shadowOf(locationManager).simulateLocation(gps)
			Thread.sleep(50)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
		}
		// drop(1) skips the first report, success or fail, and checks that only complete follows.
		assertEquals(listOf("complete" to true), received.drop(1))
		assertTrue(eventually { gpsRequests().isEmpty() })
	}

	@Test
	fun stopLocationByJsStopsAStartedClient() {
		startLocationByJs(startOptions("Device_Sensors"))
		assertTrue(eventually { gpsRequests().isNotEmpty() })
		stop()
		assertEquals(listOf("success" to true, "complete" to true), take())
		assertTrue(eventually { gpsRequests().isEmpty() })
		destroy()
		take()
		// stop after destroy fails with 20001, unlike the 30001 of destroy and the background
		// calls.
		stop()
		assertEquals(listOf("fail" to 20001, "complete" to true), take())
	}

	@Test
	fun destoryLocationByJsDestroysTheClientOnce() {
		startLocationByJs(startOptions())
		val client = client()!!
		destroy()
		assertEquals(listOf("success" to true, "complete" to true), take())
		assertNull(client())
		assertTrue(eventually { !client.isStarted() })
		// The second destroy finds no client and fails with 30001, then still completes.
		destroy()
		assertEquals(listOf("fail" to 30001, "complete" to true), take())
	}

	@Test
	fun enableBackgroundLocationByJsHandsTheSdkANotification() {
		startLocationByJs(startOptions())
		assertTrue(eventually { client()!!.isStarted() })
		enableBackground()
		enableBackground()
		assertEquals(listOf("success" to true, "complete" to true, "success" to true, "complete" to true), take())
		// What the SDK hands its service, which it starts from a thread of its own.
		var given = listOf<Any?>()
		assertTrue(eventually {
			// Collects every extra value of every service the app started; the SDK is expected to
			// have passed 6008 and a Notification.
			given = shadowOf(app).allStartedServices.flatMap { started -> started.extras?.let { extras -> extras.keySet().map { extras.get(it) } } ?: listOf() }
			given.contains(6008) && given.any { it is Notification }
		})
		val notification = given.filterIsInstance<Notification>().single()
		assertEquals("UTS Modules", notification.extras.getString(Notification.EXTRA_TITLE))
		assertEquals("正在后台运行", notification.extras.getString(Notification.EXTRA_TEXT))
		assertNotNull(notification.smallIcon)
		// The notification uses the package name as its channel id, and that is the only channel
		// registered.
		assertEquals(app.packageName, notification.channelId)
		val channels = (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).notificationChannels
		assertEquals(listOf(app.packageName), channels.map { it.id })
		destroy()
		take()
		enableBackground()
		assertEquals(listOf("fail" to 30001, "complete" to true), take())
	}

	@Test
	fun disableBackgroundLocationByJsNeedsAClient() {
		startLocationByJs(startOptions())
		disableBackground()
		assertEquals(listOf("success" to true, "complete" to true), take())
		destroy()
		take()
		disableBackground()
		assertEquals(listOf("fail" to 30001, "complete" to true), take())
	}

	@Test
	fun activityDestroyTearsDownAndTheNextStartBeginsAfresh() {
		startLocationByJs(startOptions())
		val shared = getLocation()
		val client = client()!!
		assertTrue(eventually { client.isStarted() })
		// Destroying the activity runs the destroy listeners: the shared object is dropped and the
		// client stops.
		activity.destroy()
		assertNull(getLocation())
		assertTrue(eventually { !client.isStarted() })
		// A new activity is set, as a host would, before starting again; the start then makes a
		// new shared object.
		UTSAndroid.setUniActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
		startLocationByJs(startOptions())
		assertNotSame(shared, getLocation())
		assertTrue(eventually { client()!!.isStarted() })
	}
}
