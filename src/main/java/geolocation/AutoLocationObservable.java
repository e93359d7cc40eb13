/*
 * Picks a location source per subscription. It first checks that it runs on the main thread and
 * that fine-location permission is granted. It then hands the observer to a Play Services
 * fused-client observable when Play Services is available, and otherwise to one backed by the
 * platform LocationManager. Both delegates are built once, from the same request interval, and are
 * reused by every subscription.
 */
package geolocation;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.core.content.ContextCompat;

import com.dalveren.sc.android.business.locate.model.GeoInfo;

import app.locate.LocationRequest2;

import io.reactivex.internal.disposables.EmptyDisposable;

import io.reactivex.Observable;
import io.reactivex.Observer;
import app.location.PlayServicesUtils;

/**
 * Auto policy
 */
public class AutoLocationObservable extends Observable<GeoInfo> {

    public final Context context;
    public final GmsLocationObservable gmsObservable;
    public final SystemLocationObservable systemObservable;

    public AutoLocationObservable(@NonNull Context context, @NonNull LocationRequest2 locationRequest) {
        this.context = context;
        // Both delegates exist before any subscription, so the choice between them reflects Play
        // Services availability at subscribe time rather than at construction.
        this.gmsObservable = createGmsObservable(context, locationRequest);
        this.systemObservable = createSystemObservable(context, locationRequest);
    }

    @RequiresPermission(anyOf = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION})
    @Override
    protected void subscribeActual(Observer<? super GeoInfo> observer) {
        // Looper.myLooper() is null on threads without a looper, so every thread but main fails
        // here; EmptyDisposable.error gives the observer onSubscribe with an empty disposable,
        // then onError.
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
        if (PlayServicesUtils.isPlayServicesAvailable(context)) {
            // The delegate's subscribeActual is called directly, so the delegate repeats the same
            // two checks and is the one that calls observer.onSubscribe with its own disposable.
            gmsObservable.subscribeActual(observer);
        } else {
            systemObservable.subscribeActual(observer);
        }
    }

    public final GmsLocationObservable createGmsObservable(@NonNull Context context, @NonNull LocationRequest2 locationRequest) {
        return new GmsLocationObservable(context, locationRequest.getRequestInterval());
    }

    public final SystemLocationObservable createSystemObservable(@NonNull Context context, @NonNull LocationRequest2 locationRequest) {
        return new SystemLocationObservable(context, locationRequest.getRequestInterval());
    }

}
