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

import f5.f;

import io.reactivex.internal.disposables.EmptyDisposable;

import l40.h;
import l40.j;
import app.location2.LocationLogger;

/**
 * Emits GeoInfo from the Play services fused location client at the interval passed to the
 * constructor.
 */
public class GmsLocationObservable extends h<GeoInfo> {

    public final LocationRequest locationRequest;
    public final f5.b_2 fusedClient;
    public final Context context;

    public GmsLocationObservable(@NonNull Context context, long intervalMillis) {
        this.locationRequest = createLocationRequest(intervalMillis);
        this.fusedClient = f.a(context);
        this.context = context;
    }

    @RequiresPermission(anyOf = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION})
    @Override
    public void t(j<? super GeoInfo> observer) {
        // Subscribing requires the main thread and fine permission. If either is missing, the
        // observer gets an error and nothing is registered.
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
        fusedClient.z(locationRequest, locationCallback, null);

        // Notify observers we have started our subscription..
        observer.onSubscribe(locationCallback.getDisposable());
    }

    @NonNull
    public final LocationRequest createLocationRequest(long intervalMillis) {
        LocationRequest lr = LocationRequest.create().t0(LocationRequest.PRIORITY_HIGH_ACCURACY);
        app.monitor3.M(intervalMillis);
        app.monitor3.K(intervalMillis);
        return lr;
    }

    public static final class GmsLocationCallback extends f5.d_2 {

        public final f5.b_2 fusedClient;
        public final j<? super GeoInfo> observer;
        public final p40.b_2 disposable;

        public GmsLocationCallback(f5.b_2 fusedClient, j<? super GeoInfo> observer) {
            this.fusedClient = fusedClient;
            this.observer = observer;

            // The observer receives this wrapper, and its a() forwards to dispose() on the
            // enclosing callback.
            this.disposable = new m40.a_2() {
                @Override
                public void a() {
                    GmsLocationCallback.this.dispose();
                }
            };

        }

        public void dispose() {
            LocationLogger.logWarn("gms location dispose!");
            fusedClient.y(this);
        }

        @Override
        public void onLocationResult(@NonNull LocationResult locationResult) {
            Location location = locationResult.getLastLocation();
            LocationLogger.logInfo("onLocationResult location:" + location);
            // A result without a last location is skipped and the observer is not notified.
            if (location == null) {
                return;
            }
            // Results that arrive once the disposable reports disposed are dropped.
            if (!disposable.isDisposed()) {
                GeoInfo geoInfo = GeoInfo.generateGeoInfo(location, 1);
                observer.onNext(geoInfo);
            }
        }

        public p40.b_2 getDisposable() {
            return disposable;
        }
    }


}
