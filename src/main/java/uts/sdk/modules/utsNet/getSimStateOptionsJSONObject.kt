/*
 * JSON-object options read by getSimStateByJs, holding three nullable UTSCallback fields that it
 * adapts into typed lambdas.
 */
package uts.sdk.modules.utsNet

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class getSimStateOptionsJSONObject : UTSJSONObject() {
    var complete: UTSCallback? = null
    var fail: UTSCallback? = null
    var success: UTSCallback? = null
}
