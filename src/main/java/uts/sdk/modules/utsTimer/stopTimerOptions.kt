package uts.sdk.modules.utsTimer

import io.dcloud.uts.UTSObject

/**
 * @param success - 接口调用成功的回调函数
 * @param fail - 接口调用失败的回调函数
 * @param complete - 接口调用结束的回调函数（调用成功、失败都会执行）
 */
open class stopTimerOptions(
	open var success: ((res: Any) -> Unit)? = null,
	open var fail: ((error: FailType) -> Unit)? = null,
	open var complete: ((res: Any) -> Unit)? = null
) : UTSObject()
