/*
 * Typed options for initPermission: the permissions to request plus optional callbacks. fail takes
 * a FailType, and the rest take any value.
 */
package uts.sdk.modules.utsPermission

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class OnPermissionGrantedOptions (
	var permission: UTSArray<String>? = null,
    var granted: ((Any) -> Unit)? = null,
    var denied: ((Any) -> Unit)? = null,
    var success: ((Any) -> Unit)? = null,
    var fail: ((FailType) -> Unit)? = null,
    var complete: ((Any) -> Unit)? = null,
) : UTSObject()
