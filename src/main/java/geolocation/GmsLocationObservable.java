/*
 * Streams GeoInfo values from the Google Play Services fused location client, using a
 * high-accuracy request whose interval and fastest interval are both the configured interval. Each
 * subscription first passes the main-thread and fine-location permission checks. It then creates a
 * GmsLocationCallback, registers it with the shared client and hands the observer that callback's
 * MainThreadDisposable. Disposing it removes the callback from the client.
 */
package geolocation;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.dalveren.sc.android.business.locate.model.GeoInfo;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import app.location2.LocationLogger;

public class GmsLocationObservable extends Observable<GeoInfo> {

    public final LocationRequest locationRequest;
    public final FusedLocationProviderClient fusedClient;
    public final Context context;

    public GmsLocationObservable(@NonNull Context context, long intervalMillis) {
        // The request and client are built once and shared by every subscription, each of which
        // registers its own callback.
        this.locationRequest = createLocationRequest(intervalMillis);
        this.fusedClient = LocationServices.getFusedLocationProviderClient(context);
        this.context = context;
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
        GmsLocationCallback locationCallback = new GmsLocationCallback(fusedClient, observer);
        // A null looper makes the client deliver results on the calling thread's looper, here the
        // main one; since that looper is busy running this method, no result can reach the
        // observer before onSubscribe below.
        fusedClient.requestLocationUpdates(locationRequest, locationCallback, null);

        // Notify observers we have started our subscription..
        observer.onSubscribe(locationCallback.getDisposable());
    }

    @NonNull
    public final LocationRequest createLocationRequest(long intervalMillis) {
        // Setting the fastest interval equal to the interval stops the client from delivering
        // faster than requested even when other apps get more frequent fixes; for example, 5000 ms
        // gives at most about one batch every five seconds.
        LocationRequest lr = LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        lr.setInterval(intervalMillis);
        lr.setFastestInterval(intervalMillis);
        return lr;
    }

    /**
     * LocationCallback is a class, so the disposable role is held by an inner MainThreadDisposable
     * whose onDispose calls dispose(), removing this callback from the client on the main thread.
     */
    public static final class GmsLocationCallback extends LocationCallback {

        public final FusedLocationProviderClient fusedClient;
        public final Observer<? super GeoInfo> observer;
        public final Disposable disposable;

        public GmsLocationCallback(FusedLocationProviderClient fusedClient, Observer<? super GeoInfo> observer) {
            this.fusedClient = fusedClient;
            this.observer = observer;

            this.disposable = new MainThreadDisposable() {
                @Override
                protected void onDispose() {
                    GmsLocationCallback.this.dispose();
                }
            };

        }

        public void dispose() {
            LocationLogger.logWarn("gms location dispose!");
            fusedClient.removeLocationUpdates(this);
        }

        @Override
        public void onLocationResult(@NonNull LocationResult locationResult) {
            // Only the newest location in a batch is forwarded, and a batch whose last location is
            // null produces nothing.
            Location location = locationResult.getLastLocation();
            LocationLogger.logInfo("onLocationResult location:" + location);
            if (location == null) {
                return;
            }
            // Results that arrive after disposal has been requested are dropped.
            if (!disposable.isDisposed()) {
                observer.onNext(GeoInfo.generateGeoInfo(location, 1));
            }
        }

        public Disposable getDisposable() {
            return disposable;
        }
    }


}
