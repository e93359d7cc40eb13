/*
 * Handles a page's bridge call by checking the caller and the request, then showing a dialog on
 * the main thread and returning its id. onBridgeCalled sends an error result and returns if either
 * check fails. Otherwise it launches a coroutine that calls showDialog and wraps the returned id
 * in a success result. showDialog passes the request through applyAnimation before building and
 * showing the dialog.
 */
package app.bridge.modules

import android.content.Context
import androidx.annotation.MainThread
import app.common.AppDispatchers
import app.hybrid2.DialogIdRequest
import app.hybrid2.ShowHybridDialogRequest
import app.webview.CustomWebView
import popup.web.ElneTixDialog
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logcore.Logger2
import webbridge.BaseWebModule
import webbridge.JsonResult

class WebViewDialogModule(context: Context) :
    BaseWebModule<ShowHybridDialogRequest, JsonResult<DialogIdRequest>>(
        context,
        ShowHybridDialogRequest::class.java,
        JsonResult::class.java as Class<JsonResult<DialogIdRequest>>
    ) {

    companion object {
        private const val TAG = "ShowHybridDialogModule"
    }

    override fun getModuleName(): String = "showWebViewDialog"

    override fun onBridgeCalled(request: ShowHybridDialogRequest?) {
        Logger2.debug(TAG, "onBridgeCalled start: $request")
        val caller = webView
        // Only a CustomWebView caller is served. Any other caller gets an error result here,
        // so the page's call still completes.
        if (!(caller is CustomWebView)) {
            Logger2.error(TAG, "caller is not a CustomWebView")
            sendResult(JsonResult.errorWithMessage("caller is not supported"))
            return
        }
        // The caller is checked first, so a null request from an unsupported caller gets the
        // caller error.
        if (request == null) {
            Logger2.error(TAG, "request is null")
            sendResult(JsonResult.errorWithMessage("request can't be null"))
            return
        }
        // showDialog must run on the main thread, so it runs here on a main dispatcher.
        // onBridgeCalled returns before the result is sent, and GlobalScope keeps this work
        // outside any module-owned scope.
        GlobalScope.launch(AppDispatchers.fastMainDispatcher) {
            val dialogId = showDialog(request)
            val data = DialogIdRequest()
            data.setDialogId(dialogId)
            sendResult(JsonResult.successWithData(data))
        }
    }


    @MainThread
    fun showDialog(request: ShowHybridDialogRequest): String {
        // This runs before the dialog is built, so the dialog sees the request after
        // applyAnimation has handled it.
        ShowHybridDialogRequest.applyAnimation(request)
        // A fresh random id is made on every call, handed to the dialog and returned to the page.
        val dialogId = UUID.randomUUID().toString()
        ElneTixDialog(context, request, dialogId = dialogId).apply {
            showDialog()
        }
        return dialogId
    }
}
