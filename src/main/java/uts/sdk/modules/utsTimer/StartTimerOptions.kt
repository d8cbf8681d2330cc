/*
 * Typed options for starting the timer: delaysec is required, execute receives each tick count,
 * and success, fail and complete are optional result callbacks that default to null and are all
 * set through the constructor.
 */
package uts.sdk.modules.utsTimer

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class StartTimerOptions : UTSObject {
	@JsonNotNull
	open lateinit var delaysec: Number
	open var execute: ((res: Number) -> Unit)? = null
	open var success: ((res: Any) -> Unit)? = null
	open var fail: ((res: FailType) -> Unit)? = null
	open var complete: ((res: Any) -> Unit)? = null
	constructor(delaysec: Number, execute: ((res: Number) -> Unit)? = null, success: ((res: Any) -> Unit)? = null, fail: ((res: FailType) -> Unit)? = null, complete: ((res: Any) -> Unit)? = null) {
		this.delaysec = delaysec
		this.execute = execute
		this.success = success
		this.fail = fail
		this.complete = complete
	}
}
