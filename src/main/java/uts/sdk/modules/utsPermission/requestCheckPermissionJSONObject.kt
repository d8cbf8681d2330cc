/*
 * Script-side check options, copied field for field by checkPermissionByJs.
 */
package uts.sdk.modules.utsPermission

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

open class requestCheckPermissionJSONObject : UTSJSONObject() {
	var permission: UTSArray<String>? = null;
}
