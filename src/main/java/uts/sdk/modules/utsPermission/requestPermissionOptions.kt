/*
 * Options for requestPermission, which passes permission to gotoSystemPermissionActivity; a null
 * permission becomes an empty list.
 */
package uts.sdk.modules.utsPermission

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class requestPermissionOptions (
	var permission: UTSArray<String>? = null,
    var success: ((Any) -> Unit)? = null,
    var fail: ((FailType) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null,
) : UTSObject()
