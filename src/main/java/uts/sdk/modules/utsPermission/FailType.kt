package uts.sdk.modules.utsPermission

import io.dcloud.uts.UTSObject

/**
 * What fail callbacks receive: an error code and its message.
 */
open class FailType(
	open var code: Number,
	open var message: String
) : UTSObject()
