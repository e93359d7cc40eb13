package bridge

import permissionaddon.LocationOptions
import permissionrequest.PermissionRequest

/**
 * A screen that can ask the user for runtime permissions on behalf of the permission module and
 * tell the callback the outcome.
 */
interface PermissionAwareActivity {
    fun requestPermission(request: PermissionRequest, callback: LocationOptions.PermissionAddonCallback)
}
