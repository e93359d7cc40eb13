/*
 * Serves the "load" bridge call by looking up a key in the global DataStore, memory first and disk
 * second, and replying with a LoadResponse holding the value.
 */
package app.bridge

import android.content.Context
import logcore.Logger2
import webbridge.BaseWebModule
import bridgemodel.LoadRequest
import bridgemodel.LoadResponse

class LoadHandler(context: Context) : BaseWebModule<LoadRequest, LoadResponse>(
    context,
    LoadRequest::class.java,
    LoadResponse::class.java
) {
    override fun onBridgeCalled(request: LoadRequest?) {
        val value = if (request == null) null else loadValue(request.key)
        Logger2.d { logJsBridgeLoad(request, value) }
        // A null request and a key found in neither tier both reply with an empty string, the same
        // reply as a stored empty value.
        sendResult(LoadResponse(value ?: ""))
    }

    fun loadValue(key: String): String? {
        // Disk is read only when the cache has no entry, and a disk hit is not copied back into
        // memory.
        val value = ScopeRegistry.global().getMemory(key)
            ?: ScopeRegistry.global().getDisk(key)
        Logger2.d { logDatastoreLoad(key, value) }
        return value
    }

    override fun getModuleName(): String {
        return "load"
    }

    companion object {
        private fun logDatastoreLoad(key: String, value: String?): String {
            return "load data from datastore. key=$key, value=$value."
        }

        private fun logJsBridgeLoad(request: LoadRequest?, value: String?): String {
            val key = request?.key
            return "load data for jsbridge. key=$key, value=$value."
        }
    }
}
