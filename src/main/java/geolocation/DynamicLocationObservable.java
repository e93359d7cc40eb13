/*
 * Streams GeoInfo values from the platform LocationManager, choosing the provider at subscribe
 * time from whether GPS is enabled and a network is connected. Meanwhile, a GNSS status callback
 * records low satellite counts into a shared reference. Each subscription gets its own location
 * listener and satellite callback. The listener doubles as the Disposable handed to the observer,
 * and disposing it unregisters both. Subscribing requires the main thread and fine-location
 * permission, otherwise the observer receives an error instead of updates.
 */
package geolocation;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;
import androidx.core.location.GnssStatusCompat;
import androidx.core.location.LocationManagerCompat;

import com.dalveren.sc.android.business.locate.model.GeoInfo;
import com.dalveren.sc.android.business.locate.model.SatelliteInfo;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.internal.disposables.EmptyDisposable;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.Observer;
import app.location2.LocationLogger;
import app.location.PlayServicesUtils;

public class DynamicLocationObservable extends Observable<GeoInfo> {

    public final long intervalMillis;
    public final Context context;
    public final LocationManager locationManager;
    /**
     * Used only as a holder of the shared satellite reference; subscribeActual copies that
     * reference into a fresh listener for each subscription.
     */
    public final SatelliteStatusListener satelliteListener;

    public DynamicLocationObservable(@NonNull Context context, long intervalMillis,
                                     @NonNull AtomicReference<SatelliteInfo> satelliteInfoRef) {
        this.context = context;
        this.intervalMillis = intervalMillis;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.satelliteListener = new SatelliteStatusListener(satelliteInfoRef);
    }

    @RequiresPermission(anyOf = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION})
    @Override
    protected void subscribeActual(Observer<? super GeoInfo> observer) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            EmptyDisposable.error(new IllegalStateException("Expected to be called on the main "
                    + "thread but was " + Thread.currentThread().getName()), observer);
            return;
        }
        if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            EmptyDisposable.error(new IllegalStateException("Expected permission " +
                    "ACCESS_FINE_LOCATION not granted!"), observer);
            return;
        }
        // A separate callback per subscription lets disposing one subscription unregister only its
        // own callback, while every callback still writes the same AtomicReference.
        SatelliteStatusListener satelliteListener =
                new SatelliteStatusListener(this.satelliteListener.satelliteInfoRef);
        DynamicLocationListener listener =
                new DynamicLocationListener(locationManager, observer, satelliteListener);

        boolean isGpsConnected = PlayServicesUtils.isGpsEnabled(context);
        boolean isNetworkConnected = isNetworkConnected(context);

        // Both GPS and network available gives FUSED, GPS alone gives GPS, network alone gives
        // NETWORK, and neither falls back to PASSIVE, which only receives fixes that other
        // requesters cause.
        String locationProvider;
        if (isGpsConnected && isNetworkConnected) {
            locationProvider = LocationManager.FUSED_PROVIDER;
        } else if (isGpsConnected) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (isNetworkConnected) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            locationProvider = LocationManager.PASSIVE_PROVIDER;
        }
        LocationLogger.logWarn("subscribeInternal with DynamicLocationProviderObservable, provider: "
                + locationProvider);
        try {
            // The main-thread handler makes satellite callbacks run on the same thread as location
            // callbacks and disposal.
            LocationManagerCompat.registerGnssStatusCallback(locationManager, satelliteListener,
                    new Handler(Looper.getMainLooper()));
            // A minimum distance of 0 leaves the interval as the only limit on updates; with no
            // looper argument, callbacks use the calling thread's looper, which the check above
            // makes the main one.
            locationManager.requestLocationUpdates(locationProvider, intervalMillis, 0,
                    listener);
            LocationLogger.logWarn(
                    "subscribeActual() requestLocationUpdates " + locationProvider);
            // Notify observers we have started our subscription.
            observer.onSubscribe(listener);
        } catch (Throwable t) {
            // Disposing the listener undoes whatever was registered before the failure (the
            // satellite callback and any location updates); only then is the error sent to the
            // observer.
            listener.dispose();
            EmptyDisposable.error(t, observer);
        }
    }

    /**
     * Returns false when there is no ConnectivityManager or no active network, else the active
     * network's connected state; if the query throws, the error is logged and true is returned, so
     * the provider choice then treats the network as available.
     */
    public final boolean isNetworkConnected(@NonNull Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null) {
                return netInfo.isConnected();
            }
            return false;
        } catch (Exception e) {
            LocationLogger.logError("get network connected info failed: ", e);
        }
        return true;
    }

    /**
     * Counts satellites used in the current fix whose carrier-to-noise density is at least 1.0
     * dB-Hz, and stores a new SatelliteInfo only when that count is below
     * SatelliteInfo.MIN_NUM_OF_SATELLITES; otherwise the shared value is left as it was, so an
     * earlier low count remains.
     */
    public static final class SatelliteStatusListener extends GnssStatusCompat.Callback {

        public final AtomicReference<SatelliteInfo> satelliteInfoRef;

        public SatelliteStatusListener(@NonNull AtomicReference<SatelliteInfo> satelliteInfoRef) {
            this.satelliteInfoRef = satelliteInfoRef;
        }

        @Override
        public void onSatelliteStatusChanged(@NonNull GnssStatusCompat status) {
            try {
                super.onSatelliteStatusChanged(status);
                int svCount = status.getSatelliteCount();
                StringBuilder sb = new StringBuilder();
                int validCount = 0;
                // Example: five satellites used in the fix with cn0 of 0.5, 20, 30, 0 and 12 give
                // validCount 3; satellites not used in the fix are neither counted nor logged.
                for (int i = 0; i < svCount; i++) {
                    if (status.usedInFix(i)) {
                        float cn0 = status.getCn0DbHz(i);
                        sb.append(" svid: ").append(status.getSvid(i)).append(" ,cn0DbHz: ").append(cn0);
                        if (cn0 >= 1.0F) {
                            validCount += 1;
                        }
                    }
                }

                // Only record the count when too few satellites have a usable signal
                if (validCount < SatelliteInfo.MIN_NUM_OF_SATELLITES) {
                    satelliteInfoRef.set(new SatelliteInfo(validCount));
                }

                LocationLogger.logInfo("onSatelliteStatusChanged success: "
                        + sb + " ,valid satellite count: " + validCount);
            } catch (Throwable t) {
                LocationLogger.logError("onSatelliteStatusChanged error: ", t);
            }
        }
    }

    /**
     * Acts as both the LocationListener and the observer's Disposable; MainThreadDisposable runs
     * onDispose once, on the main thread, whichever thread calls dispose.
     */
    public static final class DynamicLocationListener extends MainThreadDisposable
            implements LocationListener {

        public final LocationManager locationManager;
        public final Observer<? super GeoInfo> observer;
        public final SatelliteStatusListener satelliteListener;

        public DynamicLocationListener(LocationManager locationManager,
                                       Observer<? super GeoInfo> observer,
                                       SatelliteStatusListener satelliteListener) {
            this.locationManager = locationManager;
            this.observer = observer;
            this.satelliteListener = satelliteListener;
        }

        @RequiresPermission(anyOf = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION})
        @Override
        protected void onDispose() {
            LocationLogger.logWarn("dynamic system location dispose!");
            // Kept in its own try so that a failure unregistering the satellite callback still
            // lets removeUpdates stop location delivery.
            try {
                LocationManagerCompat.unregisterGnssStatusCallback(locationManager, satelliteListener);
            } catch (Throwable t) {
                LocationLogger.logError("unregisterGnssStatusCallback ", t);
            }
            locationManager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(@NonNull Location location) {
            LocationLogger.logInfo("onLocationChanged location:" + location);
            // Fixes already queued when disposal happens are dropped rather than sent to an
            // observer that has unsubscribed.
            if (!isDisposed()) {
                observer.onNext(GeoInfo.generateGeoInfo(location, 2));
            }
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
            LocationLogger.logWarn("onProviderDisabled: " + provider);
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
            LocationLogger.logWarn("onProviderEnabled: " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    }
}
