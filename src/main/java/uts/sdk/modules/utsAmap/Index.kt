/*
 * Checks for an AMap SDK integration and a configured API key, reads the app's display name, and
 * runs location requests through Location objects. startLocation lazily creates one shared
 * Location. The stop, destroy and background calls act on that shared instance and do nothing
 * until it exists. When the app activity is destroyed, the instance is notified and the shared
 * slot is cleared. The ByJs functions copy JSON option objects into typed option objects and wrap
 * each callback so an unset one is skipped.
 */
package uts.sdk.modules.utsAmap

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console

/**
 * Loads the named class by reflection; a lookup that throws an Exception, such as a missing class,
 * yields false.
 */
fun checkHasIntegration(packageName: String): Boolean {
	try {
		Class.forName(packageName);
		return true;
	} catch (e: Exception) {
		return false;
	}
}

/**
 * Reads the running app's manifest meta-data; a missing key entry gives a null length, which never
 * equals 32, so the result is false.
 */
fun checkAmapConfig(): Boolean {
	var info: ApplicationInfo?;
	info = UTSAndroid.getAppContext()!!.getPackageManager().getApplicationInfo(UTSAndroid.getAppContext()!!.getPackageName(), PackageManager.GET_META_DATA);

	if (info?.metaData == null) {
		return false;
	}
	
	// A valid AMap key is 32 characters long
	return info?.metaData?.getString("com.amap.api.v2.apikey")?.length == 32;
}

/**
 * Resolves the label resource of the app's own package; on an exception it logs the message and
 * returns the initial value unchanged.
 */
fun getAppName(context: Context): String {
	var appName = "";

	try {
		val packageManager = context.getPackageManager();
		val packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		val labelRes = packageInfo.applicationInfo!!.labelRes;
	
		appName = context.getResources().getString(labelRes);
	} catch (e: Exception) {
		console.log(e.message, " at uni_modules/uts-amap/utssdk/app-android/util.uts:50");
	}
	return appName;
}

private var location: Location?=null
fun getLocation(): Location? {
	return location
}
fun setLocation(value: Location?) {
	location = value
}
fun startLocation(options: StartLocationOptions) {
	// A destroy hook is registered each time a new shared instance is created, so after a destroy
	// the next call builds and hooks a fresh one.
	if (getLocation() == null) {
		setLocation(Location())
		UTSAndroid.onAppActivityDestroy(fun(){
			getLocation()?.onAppActivityDestroy()
			setLocation(null)
		})
	}
	getLocation()?.startLocation(options)
}
fun stopLocation(options: StopLocationOptions) {
	getLocation()?.stopLocation(options)
}
fun destoryLocation(options: DestroyLocationOptions) {
	getLocation()?.destoryLocation(options)
}
fun enableBackgroundLocation(options: EnableBackgroundLocationOptions) {
	getLocation()?.enableBackgroundLocation(options)
}
fun disableBackgroundLocation(options: DisableBackgroundLocationOptions) {
	getLocation()?.disableBackgroundLocation(options)
}
fun onceLocation(options: StartLocationOptions) {
	// This instance is never stored in the shared slot, so stopLocation and the other shared calls
	// cannot reach it; every call creates and hooks another one.
	var location: Location? = Location()
	UTSAndroid.onAppActivityDestroy(fun(){
		location?.onAppActivityDestroy()
	})
	location?.startLocation(options,true)
}

fun startLocationByJs(options: StartLocationOptionsJSONObject) {
	// Only mode, locationPurpose, interval and the three callbacks are copied.
	startLocation(StartLocationOptions(
	mode=options.mode,
	locationPurpose=options.locationPurpose,
	interval=options.interval,
	success=fun(res: StartLocationSuccess){
	 options.success?.invoke(res)
	},
	fail=fun(res: FailType){
		options.fail?.invoke(res)
	},
	complete=fun(res: Any){
		options.complete?.invoke(res)
	}
	))
}
fun stopLocationByJs(options: StopLocationOptionsJSONObject) {
	stopLocation(StopLocationOptions(
	success=fun(res: Boolean){
		options.success?.invoke(res)
	},
	fail=fun(res: FailType){
		options.fail?.invoke(res)
	},
	complete=fun(res: Any){
		options.complete?.invoke(res)
	}
	))
}
fun destoryLocationByJs(options: DestroyLocationOptionsJSONObject) {
	destoryLocation(DestroyLocationOptions(
	success=fun(res: Boolean){
		options.success?.invoke(res)
	},
	fail=fun(res: FailType){
		options.fail?.invoke(res)
	},
	complete=fun(res: Any){
		options.complete?.invoke(res)
	}
	))
}
fun enableBackgroundLocationByJs(options: EnableBackgroundLocationOptionsJSONObject) {
	enableBackgroundLocation(EnableBackgroundLocationOptions(
	success=fun(res: Boolean){
		options.success?.invoke(res)
	},
	fail=fun(res: FailType){
		options.fail?.invoke(res)
	},
	complete=fun(res: Any){
		options.complete?.invoke(res)
	}
	))
}
fun disableBackgroundLocationByJs(options: DisableBackgroundLocationOptionsJSONObject) {
	disableBackgroundLocation(DisableBackgroundLocationOptions(
	success=fun(res: Boolean){
		options.success?.invoke(res)
	},
	fail=fun(res: FailType){
		options.fail?.invoke(res)
	},
	complete=fun(res: Any){
		options.complete?.invoke(res)
	}
	))
}
fun onceLocationByJs(options: StartLocationOptionsJSONObject) {
	onceLocation(StartLocationOptions(
	mode=options.mode,
	locationPurpose=options.locationPurpose,
	interval=options.interval,
	success=fun(res: StartLocationSuccess){
		options.success?.invoke(res)
	},
	fail=fun(res: FailType){
		options.fail?.invoke(res)
	},
	complete=fun(res: Any){
		options.complete?.invoke(res)
	}
	))
}
