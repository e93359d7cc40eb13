/*
 * A process-wide image memory cache backed by android.util.LruCache, which evicts least recently
 * used entries once the summed byte-array lengths exceed the limit. getInstance creates the single
 * instance with double-checked locking on CacheLock.class.
 */
package app.memory2;

import android.text.TextUtils;
import android.util.LruCache;

import image.cache.CacheLock;
import image.loader.ImageResponse;

public class LruMemoryCache implements Cache2 {
    /**
     * sizeOf counts each entry by its image bytes, so this limit is 8 * 1024 * 1024 bytes = 8 MiB.
     */
    public LruCache<String, ImageResponse> cache = new LruCache<String, ImageResponse>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, ImageResponse value) {
            return value.bytes.length;
        }
    };
    /**
     * Volatile, so a fully constructed instance becomes visible to threads that skip the lock.
     */
    public static volatile LruMemoryCache instance = null;

    public LruMemoryCache() {
    }

    public static LruMemoryCache getInstance() {
        if (instance == null) {
            synchronized (CacheLock.class) {
                if (instance == null) {
                    instance = new LruMemoryCache();
                }
            }
        }
        return instance;
    }

    @Override
    public void put(String key, ImageResponse value) {
        // Null values are skipped, since LruCache.put throws on a null value.
        if (value != null && cache != null) {
            cache.put(key, value);
        }
    }

    @Override
    public ImageResponse get(String key) {
        // Null or empty keys return null without touching the cache, since LruCache.get throws on
        // a null key.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return cache.get(key);
    }
}
