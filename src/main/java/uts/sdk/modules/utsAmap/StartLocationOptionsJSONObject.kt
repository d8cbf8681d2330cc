/*
 * Holds the same start settings as StartLocationOptions on a UTSJSONObject, with UTSCallback
 * fields in place of function types.
 */
package uts.sdk.modules.utsAmap

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class StartLocationOptionsJSONObject : UTSJSONObject() {
	var mode: String? = null
	var locationPurpose: String? = null
	var interval:  Number? = null
	var success: UTSCallback? = null
	var fail: UTSCallback? = null
	var complete: UTSCallback? = null
}
