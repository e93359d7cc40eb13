/*
 * Lets web content dismiss a native hybrid dialog by its id. onBridgeCalled checks the web view,
 * the request and its dialog id, and answers at once with an error if any check fails. Otherwise
 * it launches a coroutine on AppDispatchers.fastMainDispatcher. There, hideDialog looks the dialog
 * up in HybridManager.hybridUIManager and dismisses it. Each path calls sendResult once, and a
 * success echoes the id back in a DialogIdRequest.
 */
package app.bridge.modules

import android.content.Context
import androidx.annotation.MainThread
import app.common.AppDispatchers
import app.hybrid.HybridManager
import app.hybrid2.DialogIdRequest
import app.hybrid2.HideHybridDialogRequest
import app.webview.CustomWebView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logcore.Logger2
import webbridge.BaseWebModule
import webbridge.JsonResult

class HideDialogModule(context: Context) :
    BaseWebModule<HideHybridDialogRequest, JsonResult<DialogIdRequest>>(
        context, HideHybridDialogRequest::class.java, JsonResult::class.java as Class<JsonResult<DialogIdRequest>>
    ) {


    override fun onBridgeCalled(request: HideHybridDialogRequest?) {
        Logger2.debug(TAG, "onBridgeCalled start: $request")
        val customWebView = getWebView()
        // The web view check runs first, so a call from any other web view type gets a bare error
        // even when its request is also invalid.
        if (customWebView !is CustomWebView) {
            sendResult(JsonResult.error())
            return
        }
        if (request == null) {
            Logger2.error(TAG, "request is null")
            sendResult(JsonResult.errorWithMessage("request can't be null"))
            return
        }
        // isNullOrEmpty treats both null and "" as missing, while an id made only of spaces still
        // passes.
        if (request.dialogId.isNullOrEmpty()) {
            Logger2.error(TAG, "dialog id is null")
            sendResult(JsonResult.errorWithMessage("can't miss dialog id"))
            return
        }
        // hideDialog is marked @MainThread, so the lookup and dismissal run inside this coroutine
        // rather than on the calling thread.
        GlobalScope.launch(AppDispatchers.fastMainDispatcher) {
            if (tryHideDialog(this@HideDialogModule, request.dialogId)) {
                val dialogIdRequest = DialogIdRequest().apply {
                    this.setDialogId(request.dialogId)
                }
                sendResponse(this@HideDialogModule, JsonResult.successWithData(dialogIdRequest))
            } else {
                sendResponse(this@HideDialogModule, JsonResult.errorWithMessage("can't hide dialog with id ${request.dialogId}"))
            }
        }
    }

    override fun getModuleName(): String {
        return "hideWebViewDialog"
    }

    @MainThread
    fun hideDialog(dialogId: String?): Boolean {
        val dialog = HybridManager.hybridUIManager
            .findDialog(dialogId) ?: return false
        dialog.dismissDialog()
        return true
    }


    companion object {
        const val TAG = "HideHybridDialogModule"

        private fun tryHideDialog(module: HideDialogModule, dialogId: String?): Boolean {
            return module.hideDialog(dialogId)
        }

        private fun sendResponse(module: HideDialogModule, response: JsonResult<DialogIdRequest>) {
            module.sendResult(response)
        }
    }
}
