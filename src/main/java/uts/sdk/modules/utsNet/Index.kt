/*
 * Reads the airplane-mode setting and SIM presence from Android system services and reports each
 * as a Boolean. Each query calls success with the result, then complete with an empty JSON object.
 * The ByJs variants wrap a JSON options holder's UTSCallback fields in typed lambdas and delegate,
 * so results reach the caller's callbacks. UTSAndroid.appContext must be set first, or the !!
 * throws before any callback runs.
 */
package uts.sdk.modules.utsNet

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject

fun getAirplaneMode(options: getAirplaneModeOptions) {
    var isEnabled = false
    // A missing setting falls back to 0, which gives false; any non-zero value, such as 1, gives
    // true.
    isEnabled = Settings.System.getInt(
        UTSAndroid.appContext!!.getContentResolver(),
        Settings.System.AIRPLANE_MODE_ON, 0
    ) != 0
    options.success?.invoke(isEnabled)
    options.complete?.invoke(UTSJSONObject())
}

fun getSimState(options: getSimStateOptions) {
    // call system api
    var isEnabled = false
    // Only SIM_STATE_ABSENT gives false; any other state, such as locked or unknown, reports true.
    if ((UTSAndroid.appContext!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).getSimState() == TelephonyManager.SIM_STATE_ABSENT) {
        isEnabled = false
        // receive success callback
        options.success?.invoke(isEnabled)
    } else {
        isEnabled = true
        // receive success callback
        options.success?.invoke(isEnabled)
    }
    options.complete?.invoke(UTSJSONObject())
}

fun getAirplaneModeByJs(options: getAirplaneModeOptionsJSONObject) {
    // Each lambda forwards its argument unchanged to the matching UTSCallback, skipping it when
    // that field is null.
    getAirplaneMode(getAirplaneModeOptions(success = { res: Boolean ->
        options.success?.invoke(
            res
        )
    }, fail = { res: FailType ->
        options.fail?.invoke(
            res
        )
    }, complete = { res: Any -> options.complete?.invoke(res) }))
}

fun getSimStateByJs(options: getSimStateOptionsJSONObject) {
    getSimState(getSimStateOptions(success = { res: Boolean ->
        options.success?.invoke(
            res
        )
    }, fail = { res: FailType ->
        options.fail?.invoke(
            res
        )
    }, complete = { res: Any -> options.complete?.invoke(res) }))
}
