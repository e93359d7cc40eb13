package permissionaddon

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import permissionrequest.PermissionCheckRequest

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

    /**
     * Reads the status without asking anyone: the callback hears true only when every listed
     * permission is already held (an empty or missing list counts as held).
     */
    open fun checkPermission(context: Context, request: PermissionCheckRequest, callback: PermissionAddonCallback) {
        val granted = request.permissionList.orEmpty().all {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
        callback.onPermissionResult(granted)
    }
}
