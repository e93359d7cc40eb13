package app.location4

import android.app.Activity
import app.location3.LocationCallback

/**
 * Gets one location for a screen; onHostResume is told when that screen comes back (e.g. from
 * the settings it opened).
 */
interface LocationProvider {
    fun getLocation(
        activity: Activity,
        isUseNativeLocation: Boolean,
        isUseGoogleLocation: Boolean,
        callback: LocationCallback
    )

    fun onHostResume(activity: Activity?, isGoogleServiceAvailable: Boolean)
}
