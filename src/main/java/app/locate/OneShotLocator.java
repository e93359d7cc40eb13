/*
 * Runs one location lookup and reports its outcome. Under strategy 2, locateOnce can answer from a
 * fresh enough cached fix. Otherwise it computes status flags, starts LocateStrategies.locateAuto
 * and, when that Single succeeds, reports duration, satellite count and a result code through
 * LocationReporter before the value moves on. locate subscribes on the main thread and hands the
 * callback either the result or, on error, the best cached fix, so the callback gets exactly one
 * GeoInfo per call.
 */
package app.locate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.dalveren.sc.android.business.locate.model.GeoInfo;
import com.dalveren.sc.android.business.locate.model.SatelliteInfo;

import app.location2.LocationLogger;
import app.location2.LocationReporter;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class OneShotLocator {

    /**
     * Serves as the error consumer. The callback still receives a GeoInfo, which is the default
     * one if nothing valid is cached.
     */
    public static void notifyLocateError(final @NonNull GeoCallback callback, final Throwable t)
            throws Exception {
        LocationLogger.logError("start location: ", t);
        callback.onGeoInfo(GeoCache.getBestGeo());
    }

    @SuppressLint({"WrongThread", "CheckResult"})
    @AnyThread
    public static void locate(@NonNull Context appContext, @NonNull LocationRequest2 request,
                              @NonNull GeoCallback callback) {
        // locateOnce itself runs on the calling thread while the chain is assembled; only
        // subscription to the locators and delivery of the result move to the main thread. The
        // returned Disposable is not kept.
        locateOnce(appContext, request)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onGeoInfo, t -> OneShotLocator.notifyLocateError(callback, t)
                );
    }

    @MainThread
    public static Single<GeoInfo> locateOnce(final @NonNull Context appContext,
                                        final @NonNull LocationRequest2 request) {

        // elapsedRealtime is used for durations, while the cache age check below compares
        // wall-clock time against the fix's creation time.
        final long startMills = SystemClock.elapsedRealtime();
        final String effectedScene = request.getScene();
        final long cacheEffectiveTime = request.getCacheEffectiveTime();

        // 定位策略 2：优先使用缓存
        if (request.getLocationStrategy() == 2) {
            if (request.getCacheEffectiveTime() > 0) {
                final GeoInfo cachedGeo = GeoCache.getBestGeo();
                // Example: with an effective time of 60000, a fix created 45000 ms ago passes,
                // because now minus 60000 is still before its creation time. A fix 70000 ms old
                // fails.
                final boolean cacheNotTimeout =
                        System.currentTimeMillis() - cacheEffectiveTime <= cachedGeo.getCTimeMillis();

                // 只有在缓存非空且缓存时效没过，才直接使用缓存值
                if (cachedGeo.isValid() && cacheNotTimeout) {
                    LocationLogger.logWarn("getLocationOnce from cache: " + cachedGeo);
                    final long duration = SystemClock.elapsedRealtime() - startMills;
                    // A cache hit is reported with code 0 and returned at once, and no locator is
                    // started.
                    LocationReporter.reportCachedLocateResult(
                            0, duration, cachedGeo, effectedScene, true);
                    return Single.just(cachedGeo);
                }
            }
        }

        final AtomicBoolean locateSuccess = new AtomicBoolean(false);
        // A separate cache read from the one inside locateAuto, used here only for logging and the
        // flag below.
        final GeoInfo defaultGeoInfo = GeoCache.getBestGeo();
        LocationLogger.logWarn(
                "getLocationOnce timeout millis= " + request.getTimeoutMillis() + ", default geo: "
                        + defaultGeoInfo);
        final AtomicReference<GeoInfo> defaultGeoRef = new AtomicReference<>(defaultGeoInfo);

        int errorFlag = LocationReporter.getLocationStatusCodeDetailed(appContext);
        // 默认定位缓存无效时，追加标志位 8
        if (!defaultGeoRef.get().isValid()) {
            // Bit 8 marks that no valid cached fix existed. The combined flag is later attached to
            // the result and, on failure, negated into the error code.
            errorFlag = errorFlag | 8;
        }

        int httpCode = LocationReporter.getLocationStatusCode(appContext);
        LocationLogger.logWarn("locate httpCode: " + httpCode);

        final int finalErrorFlag = errorFlag;
        // Seeded with a default instance and passed to the dynamic locator; onLocateResult still
        // guards against a null value.
        final AtomicReference<SatelliteInfo> satelliteInfoRef = new AtomicReference<>(SatelliteInfo.generateDefaultSatelliteInfo());
        // doOnSuccess runs the report before the value reaches subscribers. If the report throws,
        // the Single fails and locate falls back to notifyLocateError.
        return LocateStrategies
                .locateAuto(appContext, request, locateSuccess, satelliteInfoRef)
                .doOnSuccess(geoInfo -> onLocateResult(startMills, satelliteInfoRef, httpCode, locateSuccess, request,
                        finalErrorFlag, effectedScene, geoInfo)
                );
    }

    /**
     * 定位回调
     *
     * @param startMills         开始时间
     * @param satelliteInfoRef   卫星信息
     * @param httpCode           定位状态码
     * @param locateSuccess      是否定位成功
     * @param request            定位参数
     * @param errorFlag          异常标志位
     * @param effectedScene      场景
     * @param geoInfo            定位结果
     */
    public static void onLocateResult(final long startMills, final AtomicReference<SatelliteInfo> satelliteInfoRef, final int httpCode, final AtomicBoolean locateSuccess, final LocationRequest2 request, final int errorFlag, final String effectedScene, final GeoInfo geoInfo) throws Exception {
        // Three outcomes are reported. A valid fix with locateSuccess set is a fresh result with
        // code 0. A valid fix without it came from the cache and is classified by age through
        // resolveLocateCode, with 1000 reported as a cache hit. An invalid fix reports the negated
        // error flag.
        final long duration                = SystemClock.elapsedRealtime() - startMills;
        final SatelliteInfo satelliteInfo = satelliteInfoRef.get();
        int usedSatellite = 0;
        if (satelliteInfo != null) {
            usedSatellite = satelliteInfo.getValidSatelliteCount();
        }
        // When no satellite info is present, 0 is merged with the status code in its place.
        int sateFlag = LocationReporter.mergeStatusCode(satelliteInfo != null ? satelliteInfo.getSatelliteFlag() : 0, httpCode);
        LocationLogger.logWarn(
                "finally get geo info: " + geoInfo + " , duration:" + duration + " , final errorCode: " + sateFlag);
        if (geoInfo.isValid()) {
            // 定位成功
            if (locateSuccess.get()) {
                LocationReporter.reportCachedLocateResult(0, duration,
                        geoInfo, request.getScene(), false);
            } else {
                // The age passed in is the wall-clock milliseconds since the fix was created,
                // judged together with the request's cache effective time.
                int errorCode = LocationReporter
                        .resolveLocateCode(System.currentTimeMillis() - geoInfo.getCTimeMillis(),
                                errorFlag, request.getCacheEffectiveTime());
                // 获取缓存成功
                if (errorCode == 1000) {
                    LocationReporter.reportCachedLocateResult(errorCode, duration,
                            geoInfo, effectedScene, false);
                } else {
                    LocationReporter.reportLocateResult(sateFlag, errorCode, duration,
                            geoInfo, effectedScene, false, usedSatellite);
                }
            }
        } else {
            // 定位失败
            int errorCode = -1 * errorFlag;
            // Example: errorFlag 8 gives -8. A zero flag would give 0, which becomes -100, so this
            // failure path never reports 0.
            if (errorCode == 0) {
                errorCode = -100;
            }
            LocationReporter
                    .reportLocateResult(sateFlag, errorCode, duration, geoInfo, effectedScene,
                            false, usedSatellite);
        }
        // Set in every branch after reporting, so the caller receives the flag with the result.
        // The object may be the same one GeoCache holds, because fixes are cached by reference.
        geoInfo.setGeoAbnormalFlag(errorFlag);
    }
}
