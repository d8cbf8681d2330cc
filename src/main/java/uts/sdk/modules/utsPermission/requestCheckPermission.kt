/*
 * Permissions whose grant status checkPermission tests; null means an empty list.
 */
package uts.sdk.modules.utsPermission

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class requestCheckPermission (
	var permission: UTSArray<String>? = null,
) : UTSObject()
