package app.cache

import android.util.LruCache
import util.LazyFactory

/**
 * LRU cache keyed by string, holding at most [maxSize] entries.
 */
class BoundedCache<T>(maxSize: Int = 30) {

    private val cache = LazyFactory.create { LruCache<String, T>(maxSize) }

    fun getCache() = cache.value

    fun put(key: String, info: T) {
        // Locks on the cache instance itself, so other code holding that instance can synchronize
        // the same way.
        synchronized(getCache()) {
            getCache().put(key, info)
        }
    }

}
