/*
 * Script-side resume options. cb must be set before any resume fires.
 */
package uts.sdk.modules.utsPermission

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class onAppActivityResumeJSONObject : UTSJSONObject() {
	lateinit var cb: UTSCallback;
}
