/*
 * Typed options for the SIM-state query: optional success, fail and complete lambdas, all null by
 * default.
 */
package uts.sdk.modules.utsNet

import io.dcloud.uts.UTSObject

open class getSimStateOptions (
	var success: ((isEnabled: Boolean) -> Unit)? = null,
	var fail: ((res: FailType) -> Unit)? = null,
	var complete: ((res: Any) -> Unit)? = null
) : UTSObject()
