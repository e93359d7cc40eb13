/*
 * Tracks the device position through Android's LocationManager behind a single lazily created
 * instance. startLocation picks GPS or, failing that, the network provider, checks permissions and
 * registers the shared listener. Each update the listener receives overwrites the stored fix that
 * getCurrentLocation returns. stopLocation unregisters that same listener, so start and stop must
 * both go through this instance for the removal to match.
 */
package app.servicepoint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.json.AppUtils;

import java.util.Arrays;
import java.util.List;

import logcore.Logger2;

public final class LocateManager {
    private static final String TAG = "LocateManager";
    private LocationManager locationManager;
    private Location mCurrentLocation;
    /**
     * One listener object is used for every request and for removal, which is what lets
     * stopLocation cancel updates started earlier.
     */
    private LocationListener mLocationListener = new LocationListenerImpl();

    /**
     * The JVM initializes the holder class only on the first getInstance call, giving lazy,
     * thread-safe creation without locking.
     */
    private static class SingletonHolder {
        private static LocateManager sInstance = new LocateManager();

        public static LocateManager getInstance() {
            return sInstance;
        }
    }

    public class LocationListenerImpl implements LocationListener {
        private LocationListenerImpl() {
        }

        @Override
        public void onLocationChanged(Location location) {
            // A null location is stored too, so it clears any earlier fix and getCurrentLocation
            // then returns null.
            LocateManager.this.mCurrentLocation = location;
            if (location == null) {
                Logger2.info(LocateManager.TAG, "onLocationChanged() 经纬度：null");
                return;
            }
            Logger2.info(LocateManager.TAG, "onLocationChanged() 经纬度：" + location.getLongitude() + "   "
                    + location.getLatitude());
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    private LocateManager() {
    }

    /**
     * Returns the last fix without asking for a new one. It is null until startLocation has
     * produced an update.
     */
    public Location getCurrentLocation() {
        if (this.mCurrentLocation == null) {
            Logger2.info(TAG, "mCurrentLocation 经纬度：null");
        } else {
            Logger2.info(TAG, "mCurrentLocation 经纬度：" + this.mCurrentLocation.getLongitude() + "   "
                    + this.mCurrentLocation.getLatitude());
        }
        return this.mCurrentLocation;
    }

    public static LocateManager getInstance() {
        return SingletonHolder.getInstance();
    }

    private LocationManager getLocationManager() {
        if (this.locationManager == null) {
            // Created on first use from the application context and cached, so later calls reuse
            // the same service object.
            this.locationManager = (LocationManager) AppUtils.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return this.locationManager;
    }

    @SuppressLint({"MissingPermission"})
    private void requestLocationUpdates(@NonNull LocationManager manager, @NonNull String provider) {
        // Updates come at most once every 1000 ms and only after at least 10 m of movement, so a
        // device standing still gets no further callbacks.
        manager.requestLocationUpdates(provider, 1000L, 10.0f, this.mLocationListener);
    }

    public void startLocation() {
        LocationManager manager = getLocationManager();
        // Only enabled providers are listed; a null or empty list ends the start without
        // registering anything.
        List<String> providers = manager.getProviders(true);
        if (providers == null || providers.isEmpty()) {
            Logger2.info(TAG, "startLocation() providers are empty");
            return;
        }
        Logger2.info(TAG, "startLocation() providers:" + Arrays.toString(providers.toArray()));
        // GPS is preferred and network is the fallback; any other enabled provider is ignored. For
        // example, enabled [network, passive] selects network, while [passive] alone logs and
        // returns.
        String provider = LocationManager.GPS_PROVIDER;
        if (!providers.contains(provider)) {
            provider = LocationManager.NETWORK_PROVIDER;
            if (!providers.contains(provider)) {
                Logger2.info(TAG, "startLocation() providers no appropriate");
                return;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both fine and coarse must be granted. Below API 23
            // these are granted at install, so no check is made.
            if (ContextCompat.checkSelfPermission(AppUtils.getAppContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(AppUtils.getAppContext(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                Logger2.info(TAG, "startLocation() no location permissions");
                return;
            }
            requestLocationUpdates(manager, provider);
            return;
        }
        requestLocationUpdates(manager, provider);
    }

    public void stopLocation() {
        // Removing updates leaves mCurrentLocation as it was, so the last fix is still returned
        // after stopping.
        if (this.mLocationListener != null) {
            getLocationManager().removeUpdates(this.mLocationListener);
        }
    }
}
