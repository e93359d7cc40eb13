/*
 * Answers location requests from the React side by handing them to a PermissionFlow and resolving
 * a promise with the outcome. The three lateinit fields must be set before any call. The host
 * context must be an Activity, or the cast throws. Activity results must be forwarded through
 * onActivityResult so the flow can carry on.
 */
package react.location

import android.app.Activity
import android.content.Intent
import app.location3.GetLocationRequest
import app.location3.LocationResponse
import permissionaddon.LocationOptions
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import permission.PermissionFlow

class LocationModule : ReactBaseModuleHelper() {

    lateinit var reactHost: IReactHost
    lateinit var locator: PermissionFlow
    lateinit var locationOptions: LocationOptions

    fun requestLocation(request: GetLocationRequest, promiseResolver: PromiseResolver<LocationResponse>) {
        locator.request(
            reactHost.context as Activity,
            locationOptions,
            request.noLocationServiceHint == true,
            false,
            LocationCallback(promiseResolver)
        )
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        locator.onActivityResult(reactHost.context as Activity, requestCode, resultCode, data)
    }

    /**
     * Each outcome resolves the promise rather than rejecting it: status 1 with the coordinates,
     * or status 0 with an error code (4101 when the location is unavailable).
     */
    class LocationCallback(private val promiseResolver: PromiseResolver<LocationResponse>) : app.location3.LocationCallback {
        override fun onLocationReceived(lat: Double, lon: Double) {
            promiseResolver.resolve(LocationResponse(1, lat, lon))
        }

        override fun onLocationUnavailable() {
            promiseResolver.resolve(LocationResponse(0, error = 4101))
        }

        override fun onError(code: Int) {
            promiseResolver.resolve(LocationResponse(0, error = code))
        }
    }

}
