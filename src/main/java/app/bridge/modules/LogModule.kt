/*
 * Forwards log lines from web content into Logger2. After the web view check, a request with
 * level, tag and msg all present is written at the matching level under a tag prefixed with
 * logTagPrefix. A missing request or field yields an error result, and every other path ends with
 * a success result.
 */
package app.bridge.modules

import android.content.Context
import app.webview.CustomWebView
import com.dalveren.navigator.Jsonable
import app.hybrid2.LogRequest
import logcore.Logger2
import webbridge.BaseWebModule
import webbridge.JsonResult

class LogModule(context: Context) : BaseWebModule<LogRequest, JsonResult<Jsonable>>(
    context, LogRequest::class.java, JsonResult::class.java as Class<JsonResult<Jsonable>>
) {
    private val logTagPrefix = "H5-"

    override fun onBridgeCalled(request: LogRequest?) {
        Logger2.debug(TAG, "onBridgeCalled start: $request")
        val customWebView = getWebView()
        if (customWebView !is CustomWebView) {
            sendResult(JsonResult.error())
            return
        }
        if (request != null) {
            if (request.level == null || request.tag == null || request.msg == null) {
                Logger2.error(TAG, "error: param is empty")
                sendResult(JsonResult.error())
                return
            }
            val tag = logTagPrefix + request.tag
            // For example, level "w" with tag "cart" writes Logger2.warn("H5-cart", msg). An
            // unrecognised level is only reported under this module's TAG, and the caller still
            // receives success.
            when (request.level) {
                "i" -> Logger2.info(tag, request.msg)
                "w" -> Logger2.warn(tag, request.msg)
                "e" -> Logger2.error(tag, request.msg)
                "v" -> Logger2.verbose(tag, request.msg)
                "d" -> Logger2.debug(tag, request.msg)
                else -> Logger2.error(TAG, "invalid level")
            }
        } else {
            sendResult(JsonResult.error())
            return
        }
        sendResult(JsonResult.success())
    }

    override fun getModuleName(): String {
        return "log"
    }

    companion object {
        const val TAG = "LogModule"
    }
}
