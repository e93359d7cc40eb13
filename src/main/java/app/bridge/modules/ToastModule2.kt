/*
 * Handles the toast bridge call: when the request carries toast data, it shows the message as a
 * short toast, logs it and sends a success result; otherwise it logs an error and sends an error
 * result.
 */
package app.bridge.modules

import android.content.Context
import com.dalveren.web.sdk.bridge.protocol.toast.ShowToastRequest
import logcore.Logger2
import toast.ToastUtils
import toastmodule.BaseModule
import webbridge.JsonResult

class ToastModule2(context: Context) : BaseModule(context) {

    companion object {
        private const val TAG = "ToastModuleImpl"
    }

    override fun onBridgeCalled(request: ShowToastRequest?) {
        // The safe call yields null both for a null request and for a request whose toast is null,
        // so both cases take the error branch.
        when (val toastData = request?.toast) {
            null -> {
                Logger2.error(TAG, "onBridgeCalled: request is null")
                sendResult(JsonResult.errorWithMessage("toast data structure might be null"))
            }

            else -> {
                ToastUtils.showShort(toastData.message)
                Logger2.info(TAG, "onBridgeCalled: ${toastData.message}")
                sendResult(JsonResult.success())
            }
        }
    }


}
