// Stands in for the hybrid-app runtime (io.dcloud.uts): its Android side. The host sets the app
// context and its activity; permissions, the settings page and the activity's lifecycle are
// Android's own.
package io.dcloud.uts

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

object UTSAndroid {
	@get:JvmName("appContextProperty")
	var appContext: Context? = null
	private var uniActivity: Activity? = null
	private val destroyListeners = mutableListOf<() -> Unit>()
	private val resumeListeners = mutableListOf<() -> Unit>()

	fun getAppContext(): Context? = appContext

	fun getUniActivity(): Activity? = uniActivity

	/**
	 * Makes activity the runtime's activity: the listeners registered from now on run when it is
	 * resumed or destroyed.
	 */
	fun setUniActivity(activity: Activity?) {
		uniActivity = activity
		destroyListeners.clear()
		resumeListeners.clear()
		activity?.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
			override fun onActivityResumed(activity: Activity) = resumeListeners.forEach { it() }
			override fun onActivityDestroyed(activity: Activity) = destroyListeners.forEach { it() }
			override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
			override fun onActivityStarted(activity: Activity) {}
			override fun onActivityPaused(activity: Activity) {}
			override fun onActivityStopped(activity: Activity) {}
			override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
		})
	}

	fun onAppActivityDestroy(callback: () -> Unit) {
		destroyListeners.add(callback)
	}

	fun onAppActivityResume(callback: () -> Unit) {
		resumeListeners.add(callback)
	}

	fun checkSystemPermissionGranted(activity: Activity, permissions: UTSArray<String>): Boolean {
		return permissions.all { activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }
	}

	/**
	 * Calls success(true, permissions) when all are granted already; otherwise asks the system for
	 * the missing ones and calls fail(false, missing).
	 */
	fun requestSystemPermission(
		activity: Activity,
		permissions: UTSArray<String>,
		success: (allRight: Boolean, result: UTSArray<String>) -> Unit,
		fail: (allRight: Boolean, result: UTSArray<String>) -> Unit
	) {
		val missing = UTSArray<String>()
		missing.addAll(permissions.filter { activity.checkSelfPermission(it) != PackageManager.PERMISSION_GRANTED })
		if (missing.isEmpty()) {
			success(true, permissions)
		} else {
			// In this stub, fail runs at once, right after the request, with the missing
			// permissions; the runtime's own call reports only after the user has answered.
			activity.requestPermissions(missing.toTypedArray(), 0)
			fail(false, missing)
		}
	}

	/** Opens the app's own page in the system settings, where its permissions are set. */
	fun gotoSystemPermissionActivity(activity: Activity, permissions: UTSArray<String>) {
		activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
	}
}
