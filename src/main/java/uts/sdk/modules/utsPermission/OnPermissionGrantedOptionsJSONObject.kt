/*
 * Script-side form of the initPermission options. initPermissionByJs wraps each UTSCallback in a
 * lambda that calls it only when it is set.
 */
package uts.sdk.modules.utsPermission

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class OnPermissionGrantedOptionsJSONObject : UTSJSONObject() {
	var permission: UTSArray<String>? = null;
	var granted: UTSCallback? = null;
	var denied: UTSCallback? = null;
	var success: UTSCallback? = null;
	var fail: UTSCallback? = null;
	var complete: UTSCallback? = null;
}
