/*
 * Extends UTSJSONObject with three nullable callback fields, complete, fail and success, all unset
 * by default.
 */
package uts.sdk.modules.utsAmap

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class StopLocationOptionsJSONObject : UTSJSONObject() {
    var complete: UTSCallback? = null
    var fail: UTSCallback? = null
    var success: UTSCallback? = null
}
