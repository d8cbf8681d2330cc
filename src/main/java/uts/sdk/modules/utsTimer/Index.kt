/*
 * Module-level variables keep one Intent, one IntentFilter and one TimerReceiver across calls.
 * startTimer registers the receiver for local "TimerAction" broadcasts, starts TimerService with a
 * delaysec extra, and hooks activity destruction to stop the service and unregister the receiver.
 * stopTimer stops the service through the same Intent. The JS variants wrap their UTSCallback
 * fields in typed lambdas and delegate to these functions.
 */
package uts.sdk.modules.utsTimer

import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console

var intent: Intent? = null
var filter: IntentFilter? = null
var myReceiver: TimerReceiver? = null
/**
 * Reads the label resource from the package info; on any exception it logs the message and returns
 * the initial empty value.
 */
fun getAppName(context: Context): String {
	 var appName = "";
	try{
		 var packageManager = context.packageManager;
		 var packageInfo = packageManager.getPackageInfo(context.packageName, 0);
		 var labelId = packageInfo.applicationInfo!!.labelRes;
		 appName = context.resources.getString(labelId);
	}catch (error: Exception) {
		  console.log(error.message, " at uni_modules/uts-timer/utssdk/app-android/util.uts:30");
	}
	return appName;
}
fun startTimer(options: StartTimerOptions) {
	// The receiver is created on the first call and on the first call after the activity is
	// destroyed, so later calls keep that call's options and execute callback.
	if(myReceiver == null){
		myReceiver  = TimerReceiver(options);
		// The filter is kept after the receiver is unregistered, so it is reused when a new
		// receiver registers.
		if(filter == null){
			filter = IntentFilter ("TimerAction");
		}
		LocalBroadcastManager.getInstance(UTSAndroid.getAppContext()!!).registerReceiver(myReceiver!!, filter!!);
	}


	// The Intent is created once and reused, so stopTimer and the destroy hook address the same
	// service.
	if(intent == null){
		intent = Intent (UTSAndroid.getUniActivity(), TimerService::class.java);
	}
	if(intent != null){
		intent!!.setAction(TimerService.ACTION_START_FOREGROUND_SERVICE);
	}

	if(intent != null){
		// The value is truncated to Long, so 1.5 becomes 1.
		intent!!.putExtra("delaysec",options.delaysec.toLong())
	}
	UTSAndroid.getAppContext()!!.startService(intent);
	// Stop the service and unregister the receiver when the activity goes away
	UTSAndroid.onAppActivityDestroy(fun()  {
		if(intent != null){
			intent!!.setAction(TimerService.ACTION_STOP_FOREGROUND_SERVICE);
			UTSAndroid.getAppContext()!!.stopService(intent);
		}
		if(myReceiver != null){
			LocalBroadcastManager.getInstance(UTSAndroid.getAppContext()!!).unregisterReceiver(myReceiver!!);
			myReceiver = null;
		}
		
	});
	// success and complete run as soon as startService returns; this function never calls fail.
	options.success?.invoke(UTSJSONObject())
	options.complete?.invoke(UTSJSONObject())

}


fun stopTimer(options: stopTimerOptions) {
	// Without an earlier startTimer the intent is null, so only the callbacks run; the receiver is
	// not unregistered here.
	if(intent != null){
		intent!!.setAction(TimerService.ACTION_STOP_FOREGROUND_SERVICE);
		UTSAndroid.getAppContext()!!.stopService(intent);
	}
	options.success?.invoke(UTSJSONObject())
	options.complete?.invoke(UTSJSONObject())

}
fun startTimerByJs(options: StartTimerOptionsJSONObject) {
	// A callback that is null in the JSON object becomes a lambda that does nothing.
	startTimer(StartTimerOptions(
	 options.delaysec,
	 {
		 res ->
			options.execute?.invoke(res)
	 },
	 {
		 res ->
			options.success?.invoke(res)
	 },
	 {
		 res ->
			options.fail?.invoke(res)
	 },
	 {
		 res ->
			options.complete?.invoke(res)
	 }
 ))
}
fun stopTimerByJs(options: stopTimerOptionsJSONObject) {
	stopTimer(stopTimerOptions(
	 {
		 res ->
			options.success?.invoke(res)
	 },
	 {
		 res ->
			options.fail?.invoke(res)
	 },
	 {
		 res ->
			options.complete?.invoke(res)
	 }
 ))
}
