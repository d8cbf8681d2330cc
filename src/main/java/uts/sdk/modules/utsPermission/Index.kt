/*
 * Bridges permission requests, permission checks and activity-resume listening to UTSAndroid. Each
 * ByJs function copies a JSON options object into the matching plain options class and calls the
 * plain function. That function's callbacks then forward to the script's callbacks.
 */
package uts.sdk.modules.utsPermission

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.utsArrayOf

/**
 * Once this is true it is never reset here, so every later onAppResume call is ignored.
 */
var onStatus = false
fun initPermission(options: OnPermissionGrantedOptions) {
	val onGranted: (UTSArray<String>) -> Unit = { _ ->
		options.granted?.invoke(UTSJSONObject())
	}
	val onDenied: (UTSArray<String>) -> Unit = { _ ->
		options.denied?.invoke(UTSJSONObject())
	}
	try {
		val permissions = options.permission ?: utsArrayOf()
		// The first callback reports granted only when allRight is true, and the second always
		// reports denied. Either way the user callbacks get an empty UTSJSONObject, not the
		// permission list.
		UTSAndroid.requestSystemPermission(UTSAndroid.getUniActivity()!!, permissions, { allRight: Boolean, result: UTSArray<String> ->
			if(allRight){
				onGranted(permissions)
			}else{
				onDenied(result)
			}
		}, { allRight: Boolean, result: UTSArray<String> ->
			onDenied(result)
		})
		// Runs as soon as the request call returns without throwing, whatever the grant outcome
		// turns out to be.
		options.success?.invoke(true)
	} catch(e: Exception){
		// A null activity (from the !! above) or a throwing request ends up here as fail with code
		// 10001.
		var err =FailType(10001,e.message ?: e.toString())
		options.fail?.invoke(err)
	}


	// Reached on both the success and fail paths.
	options.complete?.invoke(UTSJSONObject())
}

fun requestPermission(options: requestPermissionOptions) {
	val permission = options.permission ?: utsArrayOf()
	// Nothing catches here, so a null activity throws to the caller.
	UTSAndroid.gotoSystemPermissionActivity(UTSAndroid.getUniActivity()!!, permission)
	 
}

fun checkPermission(options: requestCheckPermission): Boolean {
	val permission = options.permission ?: utsArrayOf()
	return UTSAndroid.checkSystemPermissionGranted(UTSAndroid.getUniActivity()!!, permission) 
}

fun onAppResume(options: onAppActivityResume) {
	// Register the resume listener only once
	if(onStatus) return
	onStatus = true;
	UTSAndroid.onAppActivityResume(fun(){
		 options.cb()
	})
}
// Plain object conversion helpers for method calls
fun initPermissionByJs(options: OnPermissionGrantedOptionsJSONObject) {
	// Convert JSONObject to plain object
	val plainOptions = OnPermissionGrantedOptions(
		permission = options.permission,
		granted = { res: Any -> options.granted?.invoke(res) },
		denied = { res: Any -> options.denied?.invoke(res) },
		success = { res: Any -> options.success?.invoke(res) },
		fail = { res: FailType -> options.fail?.invoke(res) },
		complete = { res: Any -> options.complete?.invoke(res) }
	)
	initPermission(plainOptions)
}

fun requestPermissionByJs(options: requestPermissionOptionsJSONObject) {
	val plainOptions = requestPermissionOptions(
		permission = options.permission,
		success = { res: Any -> options.success?.invoke(res) },
		fail = { res: FailType -> options.fail?.invoke(res) },
		complete = { res: Any -> options.complete?.invoke(res) }
	)
	requestPermission(plainOptions)
}

fun checkPermissionByJs(options: requestCheckPermissionJSONObject): Boolean {
	val plainOptions = requestCheckPermission(
		permission = options.permission
	)
	return checkPermission(plainOptions)
}

fun onAppResumeByJs(options: onAppActivityResumeJSONObject) {
	// cb is read only when the listener fires, so an unset lateinit cb fails at that point, not at
	// registration.
	val plainOptions = onAppActivityResume(
		cb = { -> options.cb() }
	)
	onAppResume(plainOptions)
}
