/*
 * Serves the "save" bridge call by storing a key/value pair in the global DataStore, either in
 * memory alone or in memory and on disk depending on the request's persist flag, and replying with
 * a SaveResponse.
 */
package app.bridge

import android.content.Context
import logcore.Logger2
import webbridge.BaseWebModule
import bridgemodel.SaveRequest
import bridgemodel.SaveResponse

class SaveHandler(context: Context) : BaseWebModule<SaveRequest, SaveResponse>(
    context,
    SaveRequest::class.java,
    SaveResponse::class.java
) {

    override fun getModuleName(): String = "save"

    override fun onBridgeCalled(request: SaveRequest?) {
        // A null request skips run, so the elvis branch replies false.
        request?.run {
            // Only 0 and 1 store anything; any other value, such as persist=2, is logged as a
            // warning and replies false.
            when (persist) {
                // memory only
                0 -> sendResult(SaveResponse.create(saveToDataStore(key, value)))
                // memory and disk
                1 -> sendResult(SaveResponse.create(saveToBoth(key, value)))
                else -> Logger2.w { invalidPersistMessage(this) }.also {
                    sendResult(SaveResponse.create(false))
                }
            }
        } ?: sendResult(SaveResponse.create(false))
    }

    fun saveToDataStore(key: String, value: String): Boolean {
        ScopeRegistry.global().putMemory(key, value)
        return true
    }

    fun saveToBoth(key: String, value: String): Boolean {
        ScopeRegistry.global().putMemory(key, value)
        ScopeRegistry.global().putDisk(key, value)
        return true
    }

    companion object {
        private fun invalidPersistMessage(request: SaveRequest) =
            "Invalid persist value: ${request.persist}"
    }
}
