/*
 * Keeps string values by key in two separate tiers: a ConcurrentHashMap cache held by this
 * instance and the default KvStorage on disk. Callers reach instances through ScopeRegistry and
 * read, write or remove each tier with its own method, and nothing copies one tier into the other.
 */
package app.bridge

import androidx.annotation.WorkerThread
import app.store.KvStorage
import java.util.concurrent.ConcurrentHashMap

class DataStore(private val scopeName: String) {

    private val cache = ConcurrentHashMap<String, String>()

    @WorkerThread
    fun removeMemory(key: String) {
        cache.remove(key)
    }

    @WorkerThread
    fun removeDisk(key: String) {
        KvStorage.getDefault().remove(key)
    }

    fun getMemory(key: String, defaultValue: String? = null): String? =
        cache[key] ?: defaultValue

    @WorkerThread
    fun getDisk(key: String, defaultValue: String? = null): String? =
        KvStorage.getDefault().getString(key, defaultValue) ?: defaultValue

    @WorkerThread
    fun putMemory(key: String, value: String) {
        cache[key] = value
    }

    @WorkerThread
    fun putDisk(key: String, value: String) {
        KvStorage.getDefault().putString(key, value)
    }
}
