package permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.provider.Settings
import app.common2.buildLocationRequest
import app.common2.getRnScene
import app.location3.LocationCallback
import app.locate.OneShotLocator
import permissionaddon.LocationOptions

/**
 * The location add-on's flow: the location permission through the add-on, then the location
 * service (with the hint, the settings screen is opened and its result re-checked; without it an
 * off service is error 2), then one fix from OneShotLocator. A denied permission reports the
 * location as unavailable.
 */
class LocationPermissionFlow : PermissionFlow {
    private var listener: LocationCallback? = null

    override fun request(
        activity: Activity,
        permissionProvider: LocationOptions,
        noLocationServiceHint: Boolean,
        isWeb: Boolean,
        listener: LocationCallback
    ) {
        this.listener = listener
        permissionProvider.requestPermission(
            activity,
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
            object : LocationOptions.PermissionAddonCallback {
                override fun onPermissionResult(granted: Boolean) {
                    when {
                        !granted -> listener.onLocationUnavailable()
                        isServiceOn(activity) -> locate(activity)
                        noLocationServiceHint -> activity.startActivityForResult(
                            Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_LOCATION_SERVICE
                        )
                        else -> listener.onError(ERROR_SERVICE_OFF)
                    }
                }
            })
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        val callback = listener ?: return
        if (requestCode != REQUEST_LOCATION_SERVICE) {
            return
        }
        if (isServiceOn(activity)) {
            locate(activity)
        } else {
            callback.onError(ERROR_SERVICE_OFF)
        }
    }

    private fun isServiceOn(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    private fun locate(activity: Activity) {
        val request = buildLocationRequest(getRnScene(activity), 1, 30000)
        OneShotLocator.locate(activity, request) { geoInfo ->
            if (geoInfo.isValid()) {
                listener?.onLocationReceived(geoInfo.lat, geoInfo.lng)
            } else {
                listener?.onLocationUnavailable()
            }
        }
    }

    companion object {
        const val REQUEST_LOCATION_SERVICE = 4102
        const val ERROR_SERVICE_OFF = 2
    }
}
