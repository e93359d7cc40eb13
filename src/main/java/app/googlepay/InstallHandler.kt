/*
 * Handles an install by name, reporting success or download failure through activity callbacks and
 * returning a Boolean.
 */
package app.googlepay

import android.app.Activity

interface InstallHandler {
    fun handleInstall(
        handlerName: String,
        onInstallSuccess: (activity: Activity) -> Unit,
        onDownloadFailure: (activity: Activity, requestCode: Int) -> Unit
    ): Boolean
}
