package permissionaddon

import android.app.Activity
import android.content.Context

/**
 * The permission add-on that the React bridges hand to their flows (the location flow asks
 * through it for the location permission): it asks a screen for runtime permissions and tells
 * the callback whether all were granted.
 */
abstract class LocationOptions {

    /** Hears the outcome of one request. */
    interface PermissionAddonCallback {
        fun onPermissionResult(granted: Boolean) {}
    }

    /** Makes the add-on for an app context. */
    interface PermissionAddonFactory {
        fun init(context: Context): LocationOptions
    }

    abstract fun requestPermission(activity: Activity, permissions: Array<String>, callback: PermissionAddonCallback)
}
