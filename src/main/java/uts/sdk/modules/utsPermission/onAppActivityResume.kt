/*
 * Holds the callback that onAppResume registers to run on activity resume.
 */
package uts.sdk.modules.utsPermission

import io.dcloud.uts.UTSObject

open class onAppActivityResume(
    var cb:(() -> Unit),
) : UTSObject()
