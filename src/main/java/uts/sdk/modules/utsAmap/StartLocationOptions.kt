/*
 * Holds startLocation settings; mode and locationPurpose must be SDK enum constant names, because
 * valueOf parses them.
 */
package uts.sdk.modules.utsAmap

import io.dcloud.uts.UTSObject

open class StartLocationOptions (var mode: String? = null, var locationPurpose: String? = null, var interval: Number? = null, var success: ((res: StartLocationSuccess) -> Unit)? = null, var fail: ((err: FailType) -> Unit)? = null, var complete: ((res: Any) -> Unit)? = null) : UTSObject()
