package permissionaddon

import android.app.Activity
import permission.PermissionRequester

/**
 * The app's permission add-on: runtime permissions through PermissionRequester (already granted
 * ones answer at once, the others are asked for on the screen).
 */
class RuntimePermissionAddon : LocationOptions() {

    override fun requestPermission(activity: Activity, permissions: Array<String>, callback: PermissionAddonCallback) {
        PermissionRequester.with(activity)
            .runtime()
            .permission(permissions)
            .onGranted { callback.onPermissionResult(true) }
            .onDenied { callback.onPermissionResult(false) }
            .start()
    }
}
