/*
 * Resolves one GeoInfo by racing location observables against a timeout, falling back to
 * GeoCache's best geo on timeout, on error, or when a locator completes without emitting.
 * locateAuto picks either the parallel path, where the dynamic and gms locators are zipped and
 * merged by pickBestGeo, or the sequential path, which uses the system locator alone. Each locator
 * that yields a valid geo sets the shared locateSuccess flag and writes that geo into GeoCache.
 * pickBestGeo reads that flag to decide whether to trust the zipped results or go back to the
 * cache.
 */
package app.locate;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dalveren.sc.android.business.locate.model.GeoInfo;
import com.dalveren.sc.android.business.locate.model.SatelliteInfo;

import app.location2.LocationLogger;
import geolocation.AutoLocationObservable;
import geolocation.DynamicLocationObservable;
import geolocation.GmsLocationObservable;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

public final class LocateStrategies {

    public static Single<GeoInfo> locateAuto(
            @NonNull Context appContext,
            @NonNull LocationRequest2 request,
            final @NonNull AtomicBoolean locateSuccess,
            final @NonNull AtomicReference<SatelliteInfo> satelliteInfoRef) {
        Objects.requireNonNull(request);

        // Read once, when the chain is built; first(default) emits this value if a locator
        // completes without emitting, so it can be older than what the timeout and error fallbacks
        // later read from the cache.
        GeoInfo defaultGeoInfo = GeoCache.getBestGeo();
        AtomicReference<GeoInfo> defaultGeoRef = new AtomicReference<>(defaultGeoInfo);

        if (request.isParallelLocate()) {
            // Dynamic and gms locators run in parallel
            return locateParallel(appContext, request, locateSuccess, defaultGeoRef,
                    satelliteInfoRef);
        } else {
            // Sequential mode uses only the system locator, bounded by the request timeout.
            // satelliteInfoRef is not passed to it.
            return createSystemLocator(appContext, request)
                    .first(defaultGeoRef.get())
                    .doOnSuccess(geoInfo -> cacheSystemGeo(locateSuccess, geoInfo))
                    .timeout(
                            request.getTimeoutMillis(),
                            TimeUnit.MILLISECONDS,
                            Schedulers.io(),
                            Single.fromCallable(LocateStrategies::systemTimeoutGeo))
                    .onErrorReturn(LocateStrategies::systemErrorGeo);
        }
    }

    /**
     * Timeout fallback: GeoCache is read when the timeout fires rather than when the request
     * started, so it sees anything cached by then.
     */
    public static GeoInfo systemTimeoutGeo() throws Exception {
        LocationLogger.logWarn("get geo timeout!");
        return GeoCache.getBestGeo();
    }

    /**
     * Error fallback for the sequential path; the error is logged and swallowed, so the returned
     * Single never signals an error.
     */
    public static GeoInfo systemErrorGeo(final Throwable t) throws Exception {
        LocationLogger.logWarn("get geo error:" + t);
        return GeoCache.getBestGeo();
    }

    @NonNull
    public static Observable<GeoInfo> createSystemLocator(
            final @NonNull Context appContext,
            final @NonNull LocationRequest2 request) {
        // Returns the raw Observable rather than a Single so the caller decides how many emissions
        // to take; locateAuto takes only the first.
        Objects.requireNonNull(appContext, "appContext can't be null");

        return new AutoLocationObservable(appContext, request);
    }

    public static Single<GeoInfo> locateParallel(
            final @NonNull Context appContext,
            final @NonNull LocationRequest2 request,
            final @NonNull AtomicBoolean locateSuccess,
            final @NonNull AtomicReference<GeoInfo> defaultGeoRef,
            final AtomicReference<SatelliteInfo> satelliteInfoRef) {

        // Each side has its own timeout and onErrorReturn, so neither side errors; the zip waits
        // for the slower side, and each side is bounded by timeoutMillis.
        return locateDynamic(appContext, request, locateSuccess, defaultGeoRef,
                satelliteInfoRef).zipWith(
                locateGms(appContext, request, locateSuccess, defaultGeoRef),
                (geoInfo1, geoInfo2) -> pickBestGeo(locateSuccess, geoInfo1, geoInfo2)
        );
    }

    /**
     * With the flag set, valid geos win, and between two valid geos the one with the larger or
     * equal getCTimeMillis wins, so ties go to geoInfo1. For example, cTimes 1000 and 1200 return
     * geoInfo2. If neither geo is valid while the flag is set, geoInfo2 is returned.
     */
    public static GeoInfo pickBestGeo(final @NonNull AtomicBoolean locateSuccess,
                                      final @NonNull GeoInfo geoInfo1,
                                      final @NonNull GeoInfo geoInfo2) throws Exception {

        if (locateSuccess.get()) {
            final boolean valid1 = geoInfo1.isValid();
            final boolean valid2 = geoInfo2.isValid();

            if (valid1 && valid2) {
                return geoInfo1.getCTimeMillis() >= geoInfo2.getCTimeMillis()
                        ? geoInfo1 : geoInfo2;
            } else if (valid1) {
                return geoInfo1;
            } else {
                return geoInfo2;
            }
        } else {
            // Parallel locate has failed!
            LocationLogger.logWarn("Parallel locate failed!");
            // No locator flagged success, so neither zipped value is trusted and the cache is
            // consulted instead.
            return GeoCache.getBestGeo();
        }
    }

    public static Single<GeoInfo> locateGms(
            final @NonNull Context appContext,
            final @NonNull LocationRequest2 request,
            final @NonNull AtomicBoolean locateSuccess,
            final @NonNull AtomicReference<GeoInfo> defaultGeoRef
    ) {
        // doOnSuccess sits before timeout, so a timeout fallback value is never cached and never
        // sets locateSuccess; only a real emission or the default from first() reaches
        // cacheGmsGeo.
        return new GmsLocationObservable(appContext, request.getRequestInterval())
                .first(defaultGeoRef.get())
                .doOnSuccess(geoInfo -> cacheGmsGeo(locateSuccess, geoInfo))
                .timeout(
                        request.getTimeoutMillis(),
                        TimeUnit.MILLISECONDS,
                        Schedulers.io(),
                        Single.fromCallable(LocateStrategies::gmsTimeoutGeo))
                .onErrorReturn(LocateStrategies::gmsErrorGeo);
    }

    public static GeoInfo gmsTimeoutGeo() throws Exception {
        LocationLogger.logWarn("get gms geo timeout!");
        // GeoCache is read when the gms timeout fires.
        return GeoCache.getBestGeo();
    }

    public static GeoInfo gmsErrorGeo(final Throwable t) throws Exception {
        LocationLogger.logWarn("get gms geo error:" + t);
        return GeoCache.getBestGeo();
    }

    public static void cacheGmsGeo(final @NonNull AtomicBoolean locateSuccess,
                                   final @NonNull GeoInfo geoInfo) throws Exception {
        // Invalid geos leave both the flag and the cache untouched; nothing in this class sets the
        // flag back to false.
        if (geoInfo.isValid()) {
            locateSuccess.set(true);
            GeoCache.cacheGeo(geoInfo);
        }
    }

    public static void cacheSystemGeo(final @NonNull AtomicBoolean locateSuccess,
                                      final @NonNull GeoInfo geoInfo) throws Exception {
        // Same rule as the gms and dynamic paths: only a valid geo marks success and is cached.
        if (geoInfo.isValid()) {
            locateSuccess.set(true);
            GeoCache.cacheGeo(geoInfo);
        }
    }
    public static Single<GeoInfo> locateDynamic(
            final @NonNull Context appContext,
            final @NonNull LocationRequest2 request,
            final @NonNull AtomicBoolean locateSuccess,
            final @NonNull AtomicReference<GeoInfo> defaultGeoRef,
            final AtomicReference<SatelliteInfo> satelliteInfoRef) {
        // satelliteInfoRef is passed only to the dynamic locator, so only the parallel path hands
        // it to any locator.
        return new DynamicLocationObservable(appContext, request.getRequestInterval(), satelliteInfoRef)
                .first(defaultGeoRef.get())
                .doOnSuccess(geoInfo -> cacheDynamicGeo(locateSuccess, geoInfo))
                .timeout(
                        request.getTimeoutMillis(),
                        TimeUnit.MILLISECONDS,
                        Schedulers.io(),
                        Single.fromCallable(LocateStrategies::dynamicTimeoutGeo))
                .onErrorReturn(LocateStrategies::dynamicErrorGeo);
    }

    public static GeoInfo dynamicTimeoutGeo() throws Exception {
        LocationLogger.logWarn("get dynamic geo timeout!");
        // GeoCache is read when the dynamic timeout fires.
        return GeoCache.getBestGeo();
    }

    public static GeoInfo dynamicErrorGeo(final Throwable t) throws Exception {
        LocationLogger.logWarn("get dynamic geo error:" + t);
        return GeoCache.getBestGeo();
    }

    public static void cacheDynamicGeo(final @NonNull AtomicBoolean locateSuccess,
                                       final @NonNull GeoInfo geoInfo) throws Exception {
        // A valid dynamic geo sets the shared flag, which lets pickBestGeo use the zipped results.
        if (geoInfo.isValid()) {
            locateSuccess.set(true);
            GeoCache.cacheGeo(geoInfo);
        }
    }
}
