/*
 * Checks the permission module's calls under Robolectric, on top of the stub UTSAndroid, with
 * ACCESS_FINE_LOCATION granted and CAMERA left denied in every test. initOptions records each
 * callback as a pair of its name and first argument, so tests compare the order of callbacks and
 * the kinds of values they received. The stub asks the system for missing permissions and answers
 * at once, so denied is reported within the same call.
 */
package uts.sdk.modules.utsPermission

import android.Manifest
import android.app.Activity
import android.net.Uri
import android.provider.Settings
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.utsArrayOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class IndexTest {
	private val app = RuntimeEnvironment.getApplication()
	private lateinit var activity: ActivityController<Activity>
	private val received = mutableListOf<Any?>()

	@Before
	fun setUp() {
		UTSAndroid.appContext = app
		activity = Robolectric.buildActivity(Activity::class.java).setup()
		UTSAndroid.setUniActivity(activity.get())
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
	}

	private fun initOptions(vararg permissions: String): OnPermissionGrantedOptionsJSONObject {
		val options = OnPermissionGrantedOptionsJSONObject()
		options.permission = utsArrayOf(*permissions)
		options.granted = UTSCallback { received.add("granted" to it[0]) }
		options.denied = UTSCallback { received.add("denied" to it[0]) }
		options.success = UTSCallback { received.add("success" to it[0]) }
		options.fail = UTSCallback { received.add("fail" to it[0]) }
		options.complete = UTSCallback { received.add("complete" to it[0]) }
		return options
	}

	/**
	 * Only the callback names, in call order.
	 */
	private fun names() = received.map { (it as Pair<*, *>).first }

	@Test
	fun checkPermissionByJsNeedsEveryPermissionGranted() {
		val options = requestCheckPermissionJSONObject()
		options.permission = utsArrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
		assertTrue(checkPermissionByJs(options))
		// One denied permission among several makes the whole check false.
		options.permission = utsArrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA)
		assertFalse(checkPermissionByJs(options))
	}

	@Test
	fun initPermissionByJsReportsGranted() {
		initPermissionByJs(initOptions(Manifest.permission.ACCESS_FINE_LOCATION))
		assertEquals(listOf("granted", "success", "complete"), names())
		// granted receives a UTSJSONObject, success a Boolean and complete a UTSJSONObject.
		assertEquals(listOf(UTSJSONObject::class, Boolean::class, UTSJSONObject::class), received.map { (it as Pair<*, *>).second!!::class })
	}

	@Test
	fun initPermissionByJsRequestsWhatIsMissingAndReportsDenied() {
		initPermissionByJs(initOptions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA))
		assertEquals(listOf("denied", "success", "complete"), names())
		assertTrue((received[0] as Pair<*, *>).second is UTSJSONObject)
		// Only CAMERA, the missing permission, is requested from the system, and denied comes
		// before success.
		assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(activity.get()).lastRequestedPermission.requestedPermissions.toList())
	}

	@Test
	fun initPermissionByJsFailsWithoutActivity() {
		// With no activity set, init fails with code 10001 and then completes; neither granted nor
		// denied runs.
		UTSAndroid.setUniActivity(null)
		initPermissionByJs(initOptions(Manifest.permission.CAMERA))
		assertEquals(listOf("fail", "complete"), names())
		assertEquals(10001, ((received[0] as Pair<*, *>).second as FailType).code)
	}

	@Test
	fun requestPermissionByJsOpensTheAppSettingsPage() {
		val options = requestPermissionOptionsJSONObject()
		options.permission = utsArrayOf(Manifest.permission.CAMERA)
		options.complete = UTSCallback { received.add(it[0]) }
		requestPermissionByJs(options)
		// The call opens the app's details page in system settings and runs no callback, not even
		// complete.
		val opened = shadowOf(activity.get()).nextStartedActivity
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.action)
		assertEquals(Uri.parse("package:" + app.packageName), opened.data)
		assertEquals(listOf<Any?>(), received)
	}

	@Test
	fun onAppResumeByJsRunsOnEveryResumeOnce() {
		// Reset because it persists across tests in the module; the expectation below is that only
		// the first registration ever runs.
		onStatus = false
		val first = onAppActivityResumeJSONObject()
		first.cb = UTSCallback { received.add("first") }
		onAppResumeByJs(first)
		val second = onAppActivityResumeJSONObject()
		second.cb = UTSCallback { received.add("second") }
		onAppResumeByJs(second)
		// Two resumes give two calls of first and none of second.
		activity.pause().resume()
		activity.pause().resume()
		assertEquals(listOf("first", "first"), received)
	}
}
