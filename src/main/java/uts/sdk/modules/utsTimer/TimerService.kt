/*
 * Runs a foreground service that shows a notification, keeps the device awake and drives an
 * AddRunnable on a main-thread Handler, while actions() sends counts to the app as local
 * broadcasts. onCreate takes the wake lock and makes the handler before onStartCommand runs.
 * onStartCommand then picks by action: start reads "delaysec", shows the notification and posts a
 * fresh runnable, and stop removes the runnable and ends the service. onTaskRemoved sets an alarm
 * to restart the service, and onDestroy releases the wake lock and clears the handler queue.
 */
package uts.sdk.modules.utsTimer

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.PowerManager
import android.os.SystemClock
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.dcloud.uts.UTSAndroid
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean

class TimerService : Service() {

	var handler: Handler? = null;
	var runnable: AddRunnable? = null;
	/**
	 * Overwritten by each start intent, and a value of 0 or less means no runnable is posted or
	 * removed.
	 */
	var delaysec:Long? = 2000;
	/**
	 * Reset to 0 on every start, and actions() casts the value to Serializable for the broadcast
	 * extra.
	 */
	var count:Number = 0;
	
	// 当前是否在计算计时
	var working = AtomicBoolean(true);

	//创建必要变量
	var wl: PowerManager.WakeLock? = null

	// 获取ACTION_START_FOREGROUND_SERVICE进行判断
	override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
		
		// Any other action, such as the action-less restart intent from onTaskRemoved, matches no
		// branch and changes nothing.
		when (intent.action) {
			ACTION_START_FOREGROUND_SERVICE -> {
				// A start intent without the extra falls back to 2000.
				delaysec = intent.getLongExtra("delaysec", 2000)
				startMyForegroundService(intent);
			}
			ACTION_STOP_FOREGROUND_SERVICE -> {
				stopForegroundService();
			}
		}

		//此处最好的使用Service.START_REDELIVER_INTENT这个方式
		return START_REDELIVER_INTENT
	}

	/**
	 * 停止服务
	 */
	fun stopForegroundService() {
		// 关闭线程
		if(runnable != null && delaysec!! > 0){
			// The handler is non-null here because onCreate created it before any command arrived.
			handler!!.removeCallbacks(runnable!!)
		}
		// Passing true also removes the notification with id 2.
		stopForeground(true)
		stopSelf()
	}

	/**
	 * 开启一个前台服务
	 */
	fun startMyForegroundService(intent: Intent) {
		intent.setPackage(this.packageName)
		//设置PendingIntent，点击可跳转到应用的启动页
		val packageName = UTSAndroid.getAppContext()!!.getPackageName()
		val launchIntent = UTSAndroid.getAppContext()!!.getPackageManager().getLaunchIntentForPackage(packageName)
		// The !! throws if the package has no launch intent or component.
		val className = launchIntent!!.getComponent()!!.className

		val activityIntent = Intent(UTSAndroid.getUniActivity(), Class.forName(className))
		val pendingIntent =
					PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT)
		// The notification id is fixed at 2, so each start replaces the same notification.
		startForeground(2, buildNotification(pendingIntent));
		if( delaysec!! > 0 && handler != null){
			// A new start replaces the running runnable and counts again from 1.
			if(runnable != null){
				handler!!.removeCallbacks(runnable!!)
			}
			count = 0;
			runnable = AddRunnable(this);
			// A delay of 0 runs the runnable on the handler's next message-loop turn.
			handler!!.postDelayed(runnable!!, 0);
		}
	}
	
	/**
	 * Only receivers registered with LocalBroadcastManager for "TimerAction" in this process get
	 * the "TimerCount" extra.
	 */
	fun actions(count: Number){
		val intent = Intent("TimerAction");
		intent.putExtra("TimerCount", count as Serializable)
		LocalBroadcastManager.getInstance(UTSAndroid.getAppContext()!!).sendBroadcast(intent);
	}

	/**
	 * 构建Notification
	 */
	fun buildNotification(pendingIntent: PendingIntent): Notification {
		// 创建 Notification.Builder 对象
		val builder: Notification.Builder
		// Channels exist only from Android O on, and older builders take no channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			//Android O以上版本，创建NotificationChannel
			val nc = NotificationChannel(
				CHANNEL_ID,
				CHANNEL_ID,
				NotificationManager.IMPORTANCE_HIGH
			)
			nc.enableLights(true)
			nc.setShowBadge(true)
			val nm = UTSAndroid.getUniActivity()!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			nm.createNotificationChannel(nc)
			builder = Notification.Builder(UTSAndroid.getAppContext(), CHANNEL_ID)

			// 设置全屏意图
			builder.setFullScreenIntent(pendingIntent, true)

			// 设置高优先级（仅在 Android O 以下有效）
			builder.setPriority(Notification.PRIORITY_MAX)
			builder.setChannelId(CHANNEL_ID)
		} else {
			builder = Notification.Builder(UTSAndroid.getAppContext())
		}
		builder.setContentTitle(getAppName(UTSAndroid.getAppContext()!!))
		.setContentText("正在后台运行")
		.setWhen(System.currentTimeMillis())
		.setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
		// Older API levels lack build(), so they fall back to the notification property.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			return builder.build()
		}
		return builder.notification
	}
	
	override fun onCreate() {
		super.onCreate();
		// 加入wakeLock，不然很可能当前服务在锁屏后被系统杀掉
		val pm = UTSAndroid.getAppContext()!!.getSystemService(Context.POWER_SERVICE) as PowerManager
		// The lock is taken without a timeout and stays held until onDestroy releases it.
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, javaClass.getCanonicalName())
		if (!wl!!.isHeld()) {
			wl!!.acquire()
		}
		// 防止多次
		if(handler == null){
			// Handler() binds to the looper of the thread running onCreate, which is the main
			// thread.
			handler = Handler();
		}
	}

	override fun onBind(intent: Intent?): IBinder? {
		return null
	}

	/**
	 * 任务被移除后，1秒后重新启动服务
	 */
	override fun onTaskRemoved(rootIntent: Intent) {
		val intent = Intent(UTSAndroid.getUniActivity(), javaClass)
		intent.setPackage(packageName)
		val restartServicePendingIntent = PendingIntent.getService(
			UTSAndroid.getAppContext()!!, 1, intent,
			PendingIntent.FLAG_ONE_SHOT
		)
		val alarmService = UTSAndroid.getAppContext()!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
		// The alarm fires on elapsed time one second from now without waking the device, and
		// FLAG_ONE_SHOT lets it be used only once.
		alarmService[AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000] =
			restartServicePendingIntent
		super.onTaskRemoved(rootIntent)
	}
	/**
	 * 服务销毁时释放wakeLock
	 */
	override fun onDestroy() {
		if (null != wl) {
			if (wl!!.isHeld()) {
				wl!!.release()
			}
		}
		if (null != handler) {
			//清空handler消息队列
			handler!!.removeCallbacksAndMessages(null)
		}
		super.onDestroy();
	}
	companion object {
		var TAG_FOREGROUND_SERVICE:String = "TIMER_FOREGROUND_SERVICE";

		var ACTION_START_FOREGROUND_SERVICE:String = "TIMER_ACTION_START_FOREGROUND_SERVICE";
		var ACTION_STOP_FOREGROUND_SERVICE:String = "TIMER_ACTION_STOP_FOREGROUND_SERVICE";
		var ACTION_PAUSE:String = "TIMER_ACTION_PAUSE";
		var ACTION_PLAY:String = "TIMER_ACTION_PLAY";

		var CHANNEL_ID = "TimerForegroundServiceChannel"
	}
	
	var thread: Thread? = null;
}
