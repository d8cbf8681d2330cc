/*
 * Holds stopLocation callbacks: success gets true, fail gets code 20001, and complete gets an
 * empty UTSJSONObject.
 */
package uts.sdk.modules.utsAmap

import io.dcloud.uts.UTSObject

open class StopLocationOptions (var success: ((res: Boolean) -> Unit)? = null, var fail: ((err: FailType) -> Unit)? = null, var complete: ((res: Any) -> Unit)? = null) : UTSObject()
