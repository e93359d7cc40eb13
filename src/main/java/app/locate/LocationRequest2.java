/*
 * Carries the settings a locate call reads, the timeout, the locator refresh interval and the
 * parallel flag, plus accuracy, scene, cache effective time and strategy, which it only stores.
 * LocationRequestBuilder gathers values through chained setters, and build() copies them into a
 * fresh request. On the way, build() clamps the timeout to 1000–10000 ms and raises the interval
 * to at least 200 ms, then logs the request. All fields are public and mutable, so values written
 * straight onto a request skip these limits.
 */
package app.locate;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.location2.LocationLogger;

/**
 * 定位参数类
 */
public class LocationRequest2 {

    /**
     * Copied from the builder as given, with no default or range check.
     */
    public long   mCacheEffectiveTime;
    // 定位时定位服务的刷新周期，默认定位间隔1s
    public long   mRequestInterval;
    // 定位精度
    public int    mAccuracy;
    // 业务场景
    @Nullable
    public String mScene;
    // 定位超时时间
    public long   mTimeoutMillis;

    /**
     * Java default false on a directly constructed request, whereas the builder defaults it to
     * true; locateAuto branches on it.
     */
    public boolean      mParallelLocate;
    public int          mLocationStrategy;

    /**
     * Leaves every field at its Java default, so a request made here has timeout 0 and interval 0
     * unless the builder fills them.
     */
    public LocationRequest2() {
    }

    public long getCacheEffectiveTime() {
        return mCacheEffectiveTime;
    }

    public int getLocationStrategy() {
        return mLocationStrategy;
    }

    // 定位时定位服务的刷新周期，默认间隔1s
    public long getRequestInterval() {
        return mRequestInterval;
    }

    public @Nullable String getScene() {
        return mScene;
    }

    public long getTimeoutMillis() {
        return mTimeoutMillis;
    }

    public boolean isParallelLocate() {
        return mParallelLocate;
    }

    @Override
    public @NonNull String toString() {
        return "LocationRequest{" +
                "mCacheEffectiveTime=" + mCacheEffectiveTime +
                ", mRequestInterval=" + mRequestInterval +
                ", mAccuracy=" + mAccuracy +
                ", mScene='" + mScene + '\'' +
                ", mTimeoutMillis=" + mTimeoutMillis +
                ", mParallelLocate=" + mParallelLocate +
                ", mLocationStrategy=" + mLocationStrategy +
                '}';
    }

    public static class LocationRequestBuilder {
        public long     mTimeoutMillis;
        public long     mCacheEffectiveTime;
        public long          mRequestInterval;
        public int           mAccuracy;
        @Nullable
        public String        mScene;
        /**
         * Parallel locating and strategy 1 are the builder's defaults.
         */
        public boolean       mParallelLocate = true;
        public int  mLocationStrategy = 1;

        // 定位最长超时时间
        public LocationRequestBuilder(final @IntRange(from = 1000L,
                to = 10000L) long timeoutMillis) {
            this.mTimeoutMillis = timeoutMillis;
        }

        public @NonNull LocationRequest2 build() {
            final LocationRequest2 request = new LocationRequest2();
            // Traced: 0 or negative becomes 3000, 500 becomes 1000, 20000 becomes 10000, and 5000
            // stays 5000. The builder's own field is overwritten, so later builds see the clamped
            // value.
            if (mTimeoutMillis <= 0L) {
                mTimeoutMillis = 3000L; // 默认3s
            }

            if (mTimeoutMillis < 1000L) {
                mTimeoutMillis = 1000L;
            }
            if (mTimeoutMillis > 10000L) {
                mTimeoutMillis = 10000L;
            }
            request.mTimeoutMillis = mTimeoutMillis;

            // An unset (0) or negative interval becomes 1000; the next check only catches 1–199,
            // raising 150 to 200.
            if (mRequestInterval <= 0L) {
                mRequestInterval = 1000L;
            }
            if (mRequestInterval < 200L) {
                mRequestInterval = 200L; // 默认间隔为1s，最小间隔为200ms
            }
            request.mRequestInterval = mRequestInterval;
            request.mScene           = mScene;
            request.mAccuracy        = mAccuracy;
            request.mCacheEffectiveTime = mCacheEffectiveTime;
            request.mParallelLocate = mParallelLocate;
            request.mLocationStrategy = mLocationStrategy;
            // Every built request is logged at warn level, including the scene string.
            LocationLogger.logWarn("location-request:" + request);
            return request;
        }

        public LocationRequestBuilder setCacheEffectiveTime(final long cacheEffectiveTime) {
            this.mCacheEffectiveTime = cacheEffectiveTime;
            return this;
        }

        public LocationRequestBuilder setLocationStrategy(final int locationStrategy) {
            this.mLocationStrategy = locationStrategy;
            return this;
        }

        public LocationRequestBuilder setParallelLocate(final boolean parallelLocate) {
            this.mParallelLocate = parallelLocate;
            return this;
        }

        // 默认间隔为1s，可选范围【200ms, + ∞】
        public LocationRequestBuilder setRequestInterval(
                final @IntRange(from = 200L) long requestInterval) {
            // Not checked here; values below 200 are corrected only when build() runs.
            this.mRequestInterval = requestInterval;
            return this;
        }

        public LocationRequestBuilder setScene(final String scene) {
            this.mScene = scene;
            return this;
        }
    }
}
