/*
 * JSON-object form of the disable-background-location options, holding untyped success, fail and
 * complete callbacks.
 */
package uts.sdk.modules.utsAmap

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class DisableBackgroundLocationOptionsJSONObject constructor(): UTSJSONObject() {
	open var success: UTSCallback? = null
	open var fail: UTSCallback? = null
	open var complete: UTSCallback? = null
}
