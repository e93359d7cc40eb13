/*
 * Wraps the caller's promise in a permission-addon callback and passes it, with the request, to
 * the activity's requestPermission; the promise's completion depends on that callback object and
 * on how the activity invokes it.
 */
package app.bridge2

import bridge.PermissionAwareActivity
import permissionaddon.LocationOptions
import permissionrequest.PermissionRequest
import com.dalveren.addon.common.DataResponse
import com.dalveren.addon.common.Jsonable
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper

class ActivityRequestBridge : ReactBaseModuleHelper() {
    fun dispatchRequest(
        activity: PermissionAwareActivity,
        request: PermissionRequest,
        promise: PromiseResolver<DataResponse<Jsonable>>,
    ) {
        // The promise is handed over only inside this callback object, so the activity receives no
        // direct reference to it.
        val callback: LocationOptions.PermissionAddonCallback = PromiseCallback(promise)
        activity.requestPermission(request, callback)
    }

    private class PromiseCallback(val promise: PromiseResolver<DataResponse<Jsonable>>) : LocationOptions.PermissionAddonCallback {

    }
}
