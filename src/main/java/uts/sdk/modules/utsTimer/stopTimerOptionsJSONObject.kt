/*
 * Holds the success, fail and complete callbacks of the stop-timer call as UTSCallback values on a
 * JSON object.
 */
package uts.sdk.modules.utsTimer

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class stopTimerOptionsJSONObject : UTSJSONObject() {
	open var success: UTSCallback? = null
	open var fail: UTSCallback? = null
	open var complete: UTSCallback? = null
}
