/*
 * Holds the settings for one cache: a name, a path, key and iv byte arrays, two size limits, a
 * maximum age in milliseconds and a delay. The nested builder collects values in its own public
 * fields. build() copies each of them onto a fresh config through the static apply helpers and the
 * setters. isValid() reports whether the four fields without defaults have been filled in.
 */
package cache;

import android.text.TextUtils;

public class CacheConfig {
    public byte[] iv;
    public String name;
    public byte[] key;
    public String path;
    public long maxSize;
    public long maxAge;
    public long maxCacheSize;
    public long delayMillis;

    public CacheConfig() {
        // maxCacheSize is 10,485,760 bytes, maxAge is 604,800,000 ms and maxSize is 52,428,800
        // bytes; each product is computed in int, fits there, and is then widened to long.
        maxCacheSize = 10 * 1024 * 1024; // 10 M
        maxAge = 7 * 24 * 60 * 60 * 1000; // 7 Days
        // No builder field exists for delayMillis, so a built config always keeps this 500.
        delayMillis = 500;
        maxSize = 50 * 1024 * 1024; // 50M
    }

    public static final class CacheConfigBuilder {
        public String name;
        public String path;
        public long maxSize;
        public long maxAge;
        public long maxCacheSize;
        public byte[] key;
        public byte[] iv;

        /**
         * Name, path, key and iv stay null until set, so a config built from an untouched builder
         * fails isValid().
         */
        public CacheConfigBuilder() {
            maxCacheSize = 10 * 1024 * 1024; // 10 M
            maxAge = 7 * 24 * 60 * 60 * 1000; // 7 Days
            maxSize = 50 * 1024 * 1024; // 50M
        }

        /**
         * Every builder field is copied, nulls included; maxCacheSize and maxSize have no builder
         * setters and change only through their public fields.
         */
        public CacheConfig build() {
            CacheConfig cacheConfig = new CacheConfig();
            applyName(cacheConfig, name);
            applyPath(cacheConfig, path);
            applyMaxCacheSize(cacheConfig, maxCacheSize);
            applyMaxSize(cacheConfig, maxSize);
            applyMaxAge(cacheConfig, maxAge);
            applyKey(cacheConfig, key);
            applyIv(cacheConfig, iv);
            return cacheConfig;
        }

        public CacheConfigBuilder setName(String val) {
            name = val;
            return this;
        }

        public CacheConfigBuilder setMaxAgeDays(long val) {
            // The day constant 86,400,000 is int and is multiplied by a long, so the result is
            // long; for example, 3 days gives 259,200,000 ms.
            maxAge = 1000 * 60 * 60 * 24 * val;
            return this;
        }

        public CacheConfigBuilder setIv(byte[] val) {
            iv = val;
            return this;
        }

        public CacheConfigBuilder setKey(byte[] val) {
            key = val;
            return this;
        }

        public CacheConfigBuilder setPath(String val) {
            path = val;
            return this;
        }
    }

    public static void applyName(CacheConfig cacheConfig, String val) {
        cacheConfig.setName(val);
    }

    public static void applyPath(CacheConfig cacheConfig, String val) {
        cacheConfig.setPath(val);
    }

    public static void applyMaxCacheSize(CacheConfig cacheConfig, long val) {
        cacheConfig.setMaxCacheSize(val);
    }

    public static void applyMaxSize(CacheConfig cacheConfig, long val) {
        cacheConfig.setMaxSize(val);
    }

    public static void applyMaxAge(CacheConfig cacheConfig, long val) {
        cacheConfig.setMaxAge(val);
    }

    public static void applyKey(CacheConfig cacheConfig, byte[] val) {
        cacheConfig.setKey(val);
    }

    public static void applyIv(CacheConfig cacheConfig, byte[] val) {
        cacheConfig.setIv(val);
    }

    /**
     * True only when name and path are non-null and non-empty and key and iv are non-null; array
     * lengths are not checked.
     */
    public boolean isValid() {
        return (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(path)
                && key != null && iv != null);
    }

    public final void setName(String val) {
        this.name = val;
    }

    public final void setMaxAge(long val) {
        maxAge = val;
    }

    public final void setIv(byte[] val) {
        this.iv = val;
    }

    public final void setKey(byte[] val) {
        this.key = val;
    }

    public final void setMaxCacheSize(long val) {
        this.maxCacheSize = val;
    }

    public final void setMaxSize(long val) {
        this.maxSize = val;
    }

    public final void setPath(String val) {
        this.path = val;
    }
}
