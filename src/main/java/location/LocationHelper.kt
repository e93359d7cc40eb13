package location

import android.app.Activity
import app.location.PlayServicesUtils
import app.location3.GetLocationRequest
import app.location3.LocationCallback
import app.location3.LocationResponse
import app.location4.LocationProvider
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper

/**
 * The GALocation work of one React page: asks the provider for a location from the page's
 * activity and resolves the JS promise with status 1 and the coordinates, or status 0 and an error.
 */
class LocationHelper(
    private val provider: LocationProvider,
    private val reactHost: IReactHost
) : ReactBaseModuleHelper() {

    fun onResume(activity: Activity?) {
        val available = activity != null && PlayServicesUtils.isPlayServicesAvailable(activity)
        provider.onHostResume(activity, available)
    }

    fun getLocation(request: GetLocationRequest, callback: PromiseResolver<LocationResponse>) {
        val activity = reactHost.context as? Activity ?: return
        provider.getLocation(
            activity,
            true,
            PlayServicesUtils.isPlayServicesAvailable(activity),
            object : LocationCallback {
                override fun onLocationReceived(lat: Double, lon: Double) {
                    callback.resolve(LocationResponse(1, lat, lon))
                }

                override fun onLocationUnavailable() {
                    callback.resolve(LocationResponse(0, error = 4101))
                }

                override fun onError(errorCode: Int) {
                    callback.resolve(LocationResponse(0, error = errorCode))
                }
            })
    }
}
