/*
 * Hands a permission request to the given activity together with a private callback object that
 * holds the caller's promise. The caller never builds the callback itself and only supplies a
 * PromiseResolver.
 */
package app.bridge2

import app.location.LocationOptions
import app.permission.PermissionRequest
import com.dalveren.addon.common.DataResponse
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper

class ActivityRequestBridge : ReactBaseModuleHelper() {
    fun dispatchRequest(
        activity: PermissionActivity,
        request: PermissionRequest,
        promise: PromiseResolver<DataResponse<Any?>>,
    ) {
        val callback: LocationOptions.PermissionAddonCallback = PromiseCallback(promise)
        activity.requestPermission(request, callback)
    }

    /**
     * The only state this callback keeps is the promise passed in at construction.
     */
    private class PromiseCallback(val promise: PromiseResolver<DataResponse<Any?>>) : LocationOptions.PermissionAddonCallback {

    }
}
