/*
 * JSON-object form of the start options, holding callbacks as UTSCallback; startTimerByJs converts
 * it into StartTimerOptions.
 */
package uts.sdk.modules.utsTimer

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class StartTimerOptionsJSONObject : UTSJSONObject() {
	open lateinit var delaysec: Number
	open var execute: UTSCallback? = null
	open var success: UTSCallback? = null
	open var fail: UTSCallback? = null
	open var complete: UTSCallback? = null
}
