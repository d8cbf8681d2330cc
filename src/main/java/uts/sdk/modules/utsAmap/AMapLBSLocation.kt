/*
 * Wraps a single AMapLocationClient and one option object, both created from the app context after
 * privacy consent is recorded. Callers attach a listener, adjust the object returned by
 * getLocationOption, then call startLocation, which reapplies those options on each start.
 * Background mode is turned on by enableBackgroundLocation, which uses buildNotification; that
 * method registers the notification channel once per instance, tracked by isCreateChannel. After
 * onDestroy the client and options are null, so every client call is skipped.
 */
package uts.sdk.modules.utsAmap

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener

import io.dcloud.uts.UTSAndroid

class AMapLBSLocation constructor() {
    /**
     * Set to true once buildNotification has registered the channel, so later calls reuse it
     * instead of creating it again.
     */
    var isCreateChannel: Boolean = false
    var locationClient: AMapLocationClient? = null
    private var locationOption: AMapLocationClientOption? = null
    private var notificationManager: NotificationManager? = null
    /**
     * The user sees this as the channel name in system settings.
     */
    private var notificationChannelName: String = "BackgroundLocation"
    // #ifdef ANDROID
    init {
        // The double-bang throws if no app context exists yet, so construct this only after the
        // app has started.
        val context = UTSAndroid.getAppContext()!!
        // 初始化 SDK 隐私合规状态
        AMapLocationClient.updatePrivacyShow(context, true, true)
        // Both privacy calls come before the client is constructed below, and this order is kept.
        AMapLocationClient.updatePrivacyAgree(context, true)
        // 定位
        // 初始化定位
        locationClient = AMapLocationClient(context)
        // 初始化定位参数
        locationOption = AMapLocationClientOption()
    }
    /**
     * Returns the live field, not a copy, so changes made through it take effect at the next
     * startLocation.
     */
    fun getLocationOption(): AMapLocationClientOption? {
        return this.locationOption
    }
    /**
     * Does nothing after onDestroy, because the client is null then.
     */
    fun setLocationListener(listener: AMapLocationListener) {
        this.locationClient?.setLocationListener(listener)
    }
    /**
     * Stopping before starting means a call made while already running restarts with the current
     * options instead of keeping the old ones.
     */
    fun startLocation() {
        // 设置定位参数
        this.locationClient?.setLocationOption(this.locationOption!!)
        // 停止定位后，本地定位服务并不会被销毁
        this.locationClient?.stopLocation()
        // 启动定位
        this.locationClient?.startLocation()
    }
    fun stopLocation() {
        // 停止定位后，本地定位服务并不会被销毁
        this.locationClient?.stopLocation()
    }
    /**
     * Returns false once onDestroy has cleared the client.
     */
    fun isStarted(): Boolean {
        return this.locationClient?.isStarted() ?: false
    }
    /**
     * Nulls both fields, so a new instance is needed to locate again.
     */
    fun onDestroy() {
        // 销毁定位客户端
        this.locationClient?.onDestroy()
        this.locationClient = null
        this.locationOption = null
    }
    // 开启后台定位
    // 需要使用enableBackgroundLocation开启后台定位才允许在后台定位
    // 需要使用disableBackgroundLocation来关闭后台定位，销毁定位service
    fun enableBackgroundLocation(notificationId: Number = 6008) {
        // 开启后台定位
        this.locationClient?.enableBackgroundLocation(notificationId as Int, this.buildNotification())
    }
    /**
     * Undoes enableBackgroundLocation, whose notification id defaults to 6008.
     */
    fun disableBackgroundLocation() {
        // 关闭后台定位
        this.locationClient?.disableBackgroundLocation(true)
    }
    /**
     * On Android O and later a notification needs a channel, and the channel id is the package
     * name; for example, com.example.app gives channel id "com.example.app" with the name
     * BackgroundLocation.
     */
    fun buildNotification(): Notification {
        val context = UTSAndroid.getAppContext()!!
        var builder: Notification.Builder? = null
        var notification: Notification? = null
        var appName: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(this.notificationManager == null){
                // The manager is cached from the current uni activity, and this throws if no
                // activity exists on the first call.
                this.notificationManager = UTSAndroid.getUniActivity()!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager;
            }
            val channelId = context.getPackageName()
            if (!this.isCreateChannel) {
                val channelName: CharSequence = notificationChannelName;
                val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT)

                //是否在桌面icon右上角展示小红点
                notificationChannel.enableLights(true);
                // Lights, colour and badge are fixed when the channel is created, so changing them
                // here has no effect once isCreateChannel is true.
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setShowBadge(true);
                this.notificationManager!!.createNotificationChannel(notificationChannel)
                this.isCreateChannel = true;
            }
            builder = Notification.Builder(context, channelId)
        } else {
            builder = Notification.Builder(context)
        }

        appName = getAppName(context)
        // Throws if getAppName returns null.
        builder.setContentTitle(appName!!)
            .setContentText("正在后台运行")
            .setWhen(System.currentTimeMillis())
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
        // build() is available from API 16; getNotification() is the older call it replaced.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build()
        } else {
            notification = builder.getNotification()
        }
        return notification!!
    }
    // #endif
}
