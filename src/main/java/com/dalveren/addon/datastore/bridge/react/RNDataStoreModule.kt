/*
 * Exposes string key-value storage to React Native. Each call checks its arguments on the calling
 * thread, then runs the store operation on a background thread and settles the promise there. Save
 * and clear resolve a status result, while load resolves the stored string or rejects.
 */
package com.dalveren.addon.datastore.bridge.react

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.util.BGThreadUtil
import app.datastore.DataStore
import app.datastore.api.StatusResult

@ReactModule(name = RNDataStoreModule.NAME)
class RNDataStoreModule(
    ctx: ReactApplicationContext,
    private val provider: DataStore
) : ReactContextBaseJavaModule(ctx) {

    @ReactMethod
    fun save(key: String?, data: String?, promise: Promise) {
        save(key, data, 0, promise)
    }

    @ReactMethod
    fun savePersistent(key: String?, data: String?, promise: Promise) {
        // In the private overload only the flag value 1 becomes persistent = true, so the 0 passed
        // by save stores data non-persistently.
        save(key, data, 1, promise)
    }

    @ReactMethod
    fun load(key: String?, promise: Promise) {
        // A null key rejects at once, before any background work is posted.
        if (key == null) {
            promise.reject(RuntimeException("Key must not be null"))
            return
        }
        BGThreadUtil.post(Runnable {
            val data = provider.load(key)
            // A missing entry rejects instead of resolving null.
            if (data == null) {
                promise.reject(RuntimeException("Key not found"))
                return@Runnable
            }
            promise.resolve(data)
        })
    }

    @ReactMethod
    fun clear(key: String?, promise: Promise) {
        val resolver = PromiseResolver<StatusResult>(promise)
        BGThreadUtil.post(Runnable {
            // A null key skips the clear but still resolves success.
            key?.run {
                provider.clear(this)
            }
            resolver.resolve(StatusResult.success())
        })
    }

    override fun getName(): String = NAME

    // persistent: 1 stores the data persistently, 0 does not
    private fun save(
        key: String?,
        data: String?,
        persistent: Int,
        promise: Promise
    ) {
        val resolver = PromiseResolver<StatusResult>(promise)
        // A blank key such as "  " or null data resolves a failure status instead of rejecting,
        // and nothing is stored.
        if (key.isNullOrBlank() || data == null) {
            resolver.resolve(StatusResult.failure())
            return
        }
        BGThreadUtil.post(Runnable {
            provider.save(key, data, persistent == 1)
            resolver.resolve(StatusResult.success())
        })
    }

    companion object {
        const val NAME = "GADataStore"
    }
}
