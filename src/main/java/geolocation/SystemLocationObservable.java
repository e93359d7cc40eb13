/*
 * Streams GeoInfo values from the platform LocationManager. It requests the fused provider and
 * retries with the network provider when the fused one is rejected with IllegalArgumentException.
 * Subscribing requires the main thread and fine-location permission, otherwise the observer
 * receives an error. Each subscription creates its own SystemLocationListener, which is both the
 * LocationListener and the Disposable given to the observer. Disposing that listener removes its
 * updates from the LocationManager.
 */
package geolocation;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import com.dalveren.sc.android.business.locate.model.GeoInfo;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.internal.disposables.EmptyDisposable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import app.location2.LocationLogger;

public class SystemLocationObservable extends Observable<GeoInfo> {

    public final Context context;
    public final long intervalMillis;
    public final LocationManager locationManager;

    public SystemLocationObservable(@NonNull Context context, long intervalMillis) {
        this.context = context;
        this.intervalMillis = intervalMillis;
        // One LocationManager is fetched at construction and shared by every subscription's
        // listener.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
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
        // Created before the request so the same object is registered, passed to onSubscribe and
        // later given to removeUpdates.
        SystemLocationListener listener = new SystemLocationListener(locationManager, observer);
        try {
            // A minimum distance of 0 leaves the interval as the only limit; with no looper
            // argument, callbacks run on the calling thread's looper, which the check above makes
            // the main one.
            locationManager.requestLocationUpdates(LocationManager.FUSED_PROVIDER, intervalMillis, 0,
                    listener);
            LocationLogger.logWarn("subscribeActual() requestLocationUpdates fused");
            // Notify observers we have started our subscription.
            observer.onSubscribe(listener);
        } catch (IllegalArgumentException e) {
            // The fused provider is unavailable, fall back to the network provider.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, intervalMillis, 0,
                    listener);
            LocationLogger.logWarn("subscribeActual() requestLocationUpdates network");
            // Notify observers we have started our subscription.
            observer.onSubscribe(listener);
        } catch (Exception e) {
            // Any other exception from the request, such as a SecurityException, reaches the
            // observer as onError with an empty disposable.
            EmptyDisposable.error(e, observer);
        }
    }

    /**
     * MainThreadDisposable runs onDispose once, on the main thread, even when dispose is called
     * from another thread.
     */
    public static final class SystemLocationListener extends MainThreadDisposable
            implements LocationListener {

        public final LocationManager locationManager;
        public final Observer<? super GeoInfo> observer;

        public SystemLocationListener(LocationManager locationManager, Observer<? super GeoInfo> observer) {
            this.locationManager = locationManager;
            this.observer = observer;
        }

        @RequiresPermission(anyOf = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION})
        @Override
        protected void onDispose() {
            LocationLogger.logWarn("system location dispose!");
            // Passing this listener stops updates from whichever provider, fused or network, it
            // was registered with.
            locationManager.removeUpdates(this);
        }

        @Override
        public void onLocationChanged(@NonNull Location location) {
            LocationLogger.logInfo("onLocationChanged location:" + location);
            // Fixes queued before disposal completed are dropped rather than sent to an observer
            // that has unsubscribed.
            if (!isDisposed()) {
                observer.onNext(GeoInfo.generateGeoInfo(location, 2));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
            LocationLogger.logWarn("onProviderEnabled: " + provider);
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
            LocationLogger.logWarn("onProviderDisabled: " + provider);
        }
    }
}
