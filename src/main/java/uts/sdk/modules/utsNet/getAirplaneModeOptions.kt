/*
 * Typed options for the airplane-mode query: optional success, fail and complete lambdas, all null
 * by default.
 */
package uts.sdk.modules.utsNet

import io.dcloud.uts.UTSObject

open class getAirplaneModeOptions(
    var success: ((isEnabled: Boolean) -> Unit)? = null,
    var fail: ((res: FailType) -> Unit)? = null,
    var complete: ((res: Any) -> Unit)? = null
) : UTSObject()
