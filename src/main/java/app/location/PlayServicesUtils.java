/*
 * Checks whether the GPS provider is on and whether Google Play services reports itself ready on
 * the device.
 */
package app.location;

import android.content.Context;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public final class PlayServicesUtils {

    public static boolean isGpsEnabled(@NonNull Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        if (locationManager != null) {
            // A missing LocationManager or any exception from the provider check reports GPS as
            // off.
            try {
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception unused) {
            }
        }
        return gpsEnabled;
    }

    public static int getPlayServicesStatus(@NonNull Context context) {
        // Returns a ConnectionResult code; isPlayServicesAvailable treats only SUCCESS as
        // available.
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    public static boolean isPlayServicesAvailable(@NonNull Context context) {
        return getPlayServicesStatus(context) == ConnectionResult.SUCCESS;
    }
}
