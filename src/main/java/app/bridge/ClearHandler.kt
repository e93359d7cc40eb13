/*
 * Answers the "clear" web bridge call by passing the request's key to removeMemory and then
 * removeDisk on ScopeRegistry.global(), then sending a ClearResponse built from the outcome; a
 * null request sends false without calling either.
 */
package app.bridge

import android.content.Context
import logcore.Logger2
import webbridge.BaseWebModule
import bridgemodel.ClearRequest
import bridgemodel.ClearResponse

class ClearHandler(context: Context) : BaseWebModule<ClearRequest, ClearResponse>(
    context,
    ClearRequest::class.java,
    ClearResponse::class.java
) {
    override fun onBridgeCalled(request: ClearRequest?) {
        Logger2.d { buildLogMessage(request) }
        sendResult(ClearResponse.create(if (request == null) false else clearData(request.key)))
    }

    fun clearData(key: String): Boolean {
        ScopeRegistry.global().removeMemory(key)
        ScopeRegistry.global().removeDisk(key)
        // Always true, since neither removal call returns anything that is checked here.
        return true
    }

    override fun getModuleName(): String {
        return "clear"
    }

    companion object {
        private fun buildLogMessage(request: ClearRequest?): String {
            val key = request?.key
            return "clear data for jsbridge. key=$key."
        }
    }
}
