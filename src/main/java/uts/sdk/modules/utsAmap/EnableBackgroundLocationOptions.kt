/*
 * Carries optional typed callbacks for enabling background location: a Boolean on success,
 * FailType on failure.
 */
package uts.sdk.modules.utsAmap

import io.dcloud.uts.UTSObject

open class EnableBackgroundLocationOptions constructor(
	open var success: ((res: Boolean) -> Unit)? = null,
	open var fail: ((error: FailType) -> Unit)? = null,
	open var complete: ((res: Any) -> Unit)? = null 
): UTSObject()
