/*
 * Script-side form of the requestPermission options. requestPermissionByJs wraps each UTSCallback
 * in a lambda that invokes it only when it is set.
 */
package uts.sdk.modules.utsPermission

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class requestPermissionOptionsJSONObject : UTSJSONObject() {
	var permission: UTSArray<String>? = null;
	var success: UTSCallback? = null;
	var fail: UTSCallback? = null;
	var complete: UTSCallback? = null;
}
