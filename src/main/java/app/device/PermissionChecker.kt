/*
 * Tells whether a permission is granted, asked of the SDK's application context.
 */
package app.device

import android.content.pm.PackageManager
import sdk.ApmSdk

object PermissionChecker {
    fun isGranted(permission: String): Boolean =
        ApmSdk.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
