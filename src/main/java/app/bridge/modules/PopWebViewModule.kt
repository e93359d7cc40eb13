/*
 * Closes one or more web pages at the page's request and passes data back. The pop itself is done
 * by HybridActivity.finishWithPopResult, and the module replies with a StatusResponse of 1 after a
 * pop and 0 when none can be done.
 */
package app.bridge.modules

import android.content.Context
import com.dalveren.sc.web.HybridActivity
import com.dalveren.web.sdk.bridge.protocol.common.StatusResponse
import com.dalveren.web.sdk.bridge.protocol.navigation.PopWebViewRequest
import logcore.Logger2
import navigation.BasePopWebViewModule

class PopWebViewModule(context: Context) :
    BasePopWebViewModule(context) {

    override fun onBridgeCalled(req: PopWebViewRequest?) {
        // Status 0 signals that nothing was popped, either because the request is missing or
        // because the host is not a HybridActivity.
        if (req == null) {
            sendResult(StatusResponse(0))
            return
        }
        val activity = getContext() as? HybridActivity
        if (activity == null) {
            sendResult(StatusResponse(0))
            return
        }

        // count sets how many pages to close, and data is handed on as the pop result.
        activity.finishWithPopResult(req.data, req.count)
        Logger2.debugLazy("bridge.popWebView") { describePop(req) }
        sendResult(StatusResponse(1))
    }

    private companion object {
        /**
         * Used only to build the debug log message.
         */
        private fun describePop(request: PopWebViewRequest): String {
            return "Pop " + request.count + " activities with cache " + request.data
        }
    }
}
