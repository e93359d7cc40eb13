/*
 * Runs a one-shot location fetch for an activity, but only once location permission is granted and
 * at least one location provider is enabled. getLocation stores the callback and then does one of
 * three things: it locates at once, shows a dialog asking the user to turn location on, or starts
 * a runtime permission request. If that request is denied, a dialog points the user to the app
 * settings. Both dialogs are kept in fields and reused for the same activity, and onHostResume
 * re-checks permission and provider state to carry the flow forward. Results reach the stored
 * callback as coordinates, as unavailability, or as an error code.
 */
package app.location4

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.core.content.ContextCompat
import app.common2.buildLocationRequest
import app.common2.getRnScene
import app.core.BaseApplication
import app.core.ConfigKeys
import app.core.DialogStyles
import app.core.ViewIds
import app.location3.LocationCallback
import app.locate.OneShotLocator
import com.dalveren.sc.android.business.locate.model.GeoInfo
import dialog.LayoutDialog
import logcore.Logger2
import permission.PermissionRequester

/**
 * Holds the latest callback and both dialogs as mutable state, so every later result and dialog
 * button reports to whichever listener was stored last.
 */
class CustomLocationProvider : LocationProvider {
    /**
     * Reused only while its context resolves to the activity asking again; otherwise it is
     * replaced by a new dialog.
     */
    private var gpsDialog: LayoutDialog? = null
    private var permissionDialog: LayoutDialog? = null
    /**
     * Obtained once from the application context at construction, so it holds no reference to any
     * activity.
     */
    private val locationManager =
        BaseApplication.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Replaced by each getLocation call, so a locate still running from an earlier call delivers
     * to the newest callback.
     */
    private var listener: LocationCallback? = null

    override fun getLocation(
        activity: Activity,
        isUseNativeLocation: Boolean,
        isUseGoogleLocation: Boolean,
        callback: LocationCallback
    ) {
        // Stored before branching because the dialog handlers and onGeoInfo run later and read
        // only this field.
        listener = callback
        // Only fine location is checked, so a grant of coarse location alone still takes the
        // permission-request branch.
        val permission = hasLocationPermission(activity)
        val gpsOpened = isGpsOpened()
        Logger2.info(
            TAG,
            "getLocation isPermissionGranted $permission isGpsOpened $gpsOpened"
        )
        if (permission) {
            if (gpsOpened) {
                requestLocation(activity)
            } else {
                showGpsDialog(activity)
            }
        } else {
            // Requests fine and coarse location together; the outcome continues in
            // onPermissionGranted or onPermissionDenied.
            PermissionRequester.with(activity)
                .runtime()
                .permission(permissions())
                .onGranted {
                    onPermissionGranted(activity, it)
                }
                .onDenied {
                    onPermissionDenied(activity, it)
                }
                .start()
        }
    }

    /**
     * Acts only for a non-null activity whose own dialog is currently showing, so resuming a
     * different activity leaves another activity's dialog untouched.
     */
    override fun onHostResume(activity: Activity?, isGoogleServiceAvailable: Boolean) {
        activity?.run {
            // If permission is still missing, the dialog stays up; once granted, it is dismissed
            // and the flow branches exactly like getLocation's granted path.
            if (permissionDialog?.isShowing == true && findActivity(permissionDialog?.context) == this) {
                val permission = hasLocationPermission(this)
                Logger2.info(TAG, "onHostResume permission dialog is showing $permission")
                if (permission) {
                    permissionDialog?.dismiss()
                    val gpsOpened = isGpsOpened()
                    Logger2.info(TAG, "onHostResume permission dialog isGpsOpened $gpsOpened")
                    if (gpsOpened) {
                        requestLocation(this)
                    } else {
                        showGpsDialog(this)
                    }
                }
            }
            // Checked after the permission block; if location is still off, the dialog stays open
            // and nothing is reported.
            if (gpsDialog?.isShowing == true && findActivity(gpsDialog?.context) == this) {
                val gpsOpened = isGpsOpened()
                Logger2.info(TAG, "onHostResume gps dialog is showing $gpsOpened")
                if (gpsOpened) {
                    gpsDialog?.dismiss()
                    requestLocation(this)
                }
            }

        }
    }

    /**
     * Activity is tested first because an Activity is itself a ContextWrapper; otherwise only one
     * wrapper level is unwrapped, so an activity nested two wrappers deep yields null and the
     * dialog will not match.
     */
    private fun findActivity(context: Context?): Activity? {
        return when (context) {
            is Activity -> context
            is ContextWrapper -> context.baseContext as? Activity
            else -> null
        }
    }

    /**
     * Builds a request from the activity's scene and fixed arguments, then starts a one-shot
     * locate whose result arrives later in onGeoInfo.
     */
    private fun requestLocation(activity: Activity) {
        Logger2.info(
            TAG,
            "getLocationInternal"
        )

        val request = buildLocationRequest(
            getRnScene(activity),
            1,
            30000
        )
        OneShotLocator.locate(activity, request) { geoInfo ->
            onGeoInfo(geoInfo)
        }
    }

    private fun hasLocationPermission(context: Context): Boolean {
        val checkSelfPermission =
            ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
        Logger2.info(
            TAG, "hasLocationPermission check self permission: $checkSelfPermission"
        )
        return checkSelfPermission == PackageManager.PERMISSION_GRANTED
    }

    // Location counts as available when either the GPS or the network provider is enabled.
    private fun isGpsOpened(): Boolean {
        var opened = false
        try {
            val isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val isNetworkProviderEnabled =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            Logger2.info(
                TAG,
                "isGpsOpened isGpsProviderEnabled=" + isGpsProviderEnabled + " + isNetworkProviderEnabled=" + isNetworkProviderEnabled
            )
            if (isGpsProviderEnabled || isNetworkProviderEnabled) {
                opened = true
            }
        } catch (e: Exception) {
            // Any exception leaves the result false, which sends callers to the location dialog.
            Logger2.error(TAG, "isGpsOpened location manager isProviderEnabled e:$e")
        }
        return opened
    }

    private fun showGpsDialog(activity: Activity) {
        val dialog = gpsDialog
        // A dialog built for another activity is not reused; the field simply points to a new one.
        if (dialog != null && findActivity(dialog.context) == activity) {
            Logger2.info(TAG, "gps dialog has created")
            gpsDialog?.show()
            return
        }
        gpsDialog = LayoutDialog(activity, DialogStyles.defaultDialog)
            .setVisibility2(ViewIds.resIdLowerS0, View.VISIBLE)
            .setVisibility2(ViewIds.resIdLowerF, View.VISIBLE)
            .setTextRes(ViewIds.resIdUpperK0, ConfigKeys.gpsDialogContent)
            .setTextRes(ViewIds.resIdLowerT0, ConfigKeys.gpsDialogConfirm)
            .setTextRes(ViewIds.resIdLowerS0, ConfigKeys.gpsDialogCancel)
            .setClickWithDismiss(
                ViewIds.resIdLowerT0,
                { onGpsDialogConfirm(activity, it) },
                false
            )
            .setClickAndDismiss(ViewIds.resIdLowerS0, { onGpsDialogCancel(it) })
        // Back presses and outside touches cannot close it, so the user must pick one of the two
        // buttons.
        gpsDialog?.setCancelable(false)
        gpsDialog?.setCanceledOnTouchOutside(false)
        gpsDialog?.show()
    }

    private fun showPermissionDialog(activity: Activity) {
        val dialog = permissionDialog
        if (dialog != null && findActivity(dialog.context) == activity) {
            Logger2.info(TAG, "permission dialog has created")
            permissionDialog?.show()
            return
        }
        permissionDialog = LayoutDialog(activity, DialogStyles.defaultDialog)
            .setVisibility2(ViewIds.resIdLowerD1, View.VISIBLE)
            .setVisibility2(ViewIds.resIdLowerF, View.VISIBLE)
            .setVisibility2(ViewIds.resIdLowerS0, View.VISIBLE)
            .setTextRes(ViewIds.resIdLowerD1, ConfigKeys.permissionDialogTitle)
            .setTextRes(ViewIds.resIdUpperK0, ConfigKeys.permissionDialogContent)
            .setTextRes(ViewIds.resIdLowerT0, ConfigKeys.permissionDialogConfirm)
            .setTextRes(ViewIds.resIdLowerS0, ConfigKeys.permissionDialogCancel)
            .setClickWithDismiss(
                ViewIds.resIdLowerT0,
                { onPermissionDialogConfirm(activity, it) },
                false
            )
            .setClickAndDismiss(ViewIds.resIdLowerS0, { onPermissionDialogCancel(it) })
        // Same as the location dialog: only its buttons can close it.
        permissionDialog?.setCancelable(false)
        permissionDialog?.setCanceledOnTouchOutside(false)
        permissionDialog?.show()
    }

    /**
     * Both are requested, yet hasLocationPermission considers only the first.
     */
    private fun permissions(): Array<String> {
        return arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )
    }

    /**
     * Mirrors getLocation's granted branch: locate if a provider is on, otherwise ask for location
     * to be enabled.
     */
    private fun onPermissionGranted(activity: Activity, granted: List<String>) {
        Logger2.info(TAG, "onGranted $granted")
        if (isGpsOpened()) {
            requestLocation(activity)
        } else {
            showGpsDialog(activity)
        }
    }

    /**
     * Denial does not report failure directly; failure is reported only when the permission
     * dialog's cancel button is pressed.
     */
    private fun onPermissionDenied(activity: Activity, denied: List<String>) {
        Logger2.info(TAG, "onDenied $denied")
        showPermissionDialog(activity)
    }

    private fun onGeoInfo(geoInfo: GeoInfo) {
        Logger2.info(
            TAG,
            "GeoInfo $geoInfo isValid ${geoInfo.isValid()}"
        )
        // A fix that is not valid (the locator's default after a timeout or failure) reports the
        // location as unavailable.
        if (geoInfo.isValid()) {
            listener?.onLocationReceived(geoInfo.lat, geoInfo.lng)
        } else {
            listener?.onLocationUnavailable()
        }
    }

    private fun onGpsDialogConfirm(activity: Activity, view: View) {
        Logger2.info(TAG, "click gps dialog confirm")
        // Nothing is reported here; the flow continues in onHostResume when the user comes back.
        activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
    }

    private fun onGpsDialogCancel(view: View) {
        Logger2.info(TAG, "click gps dialog cancel")
        // Cancelling this dialog reports an error, whereas cancelling the permission dialog
        // reports unavailability.
        listener?.onError(2)
    }

    private fun onPermissionDialogConfirm(activity: Activity, view: View) {
        Logger2.info(TAG, "click permission dialog confirm")
        // The package URI opens this app's own details page, where its permissions can be granted.
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:${activity.packageName}"))
        )
    }

    private fun onPermissionDialogCancel(view: View) {
        Logger2.info(TAG, "click permission dialog cancel")
        listener?.onLocationUnavailable()
    }

    companion object {
        private const val TAG = "CustomLocationProvider"
    }
}
