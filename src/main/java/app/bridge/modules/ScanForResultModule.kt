/*
 * Opens the scan screen for web content and returns the scanned code asynchronously.
 * onBridgeCalled only launches the scan route for a result. The answer is sent later from
 * onActivityResult, which matches REQ_SCAN and turns the "key_scan_code" extra into a
 * ScanCodeResult. It sends an error instead when the extra is missing or the scan did not return
 * RESULT_OK.
 */
package app.bridge.modules

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.hybrid2.ScanCodeResult
import app.router.Router2
import logcore.Logger2
import webbridge.BaseWebModule
import webbridge.JsonResult

class ScanForResultModule(context: Context) : BaseWebModule<Void, JsonResult<ScanCodeResult>>(
    context, Void::class.java, JsonResult::class.java as Class<JsonResult<ScanCodeResult>>) {

    override fun onBridgeCalled(request: Void?) {
        Logger2.info(TAG, "call ScanForResultModule")
        val activity = getContext() as Activity?
        if (activity == null) {
            sendResult(JsonResult.errorWithMessage("request failed"))
            return
        }
        Router2.navigateForResult("/scan/ScanForResultActivity", activity, REQ_SCAN)
    }

    /**
     * Marks results that belong to this module's scan launch. Results with any other request code
     * are ignored and send nothing.
     */
    val REQ_SCAN = 991001

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        Logger2.info(TAG, "onActivityResult")
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_SCAN) {
                val result: String? = data?.getStringExtra("key_scan_code")
                Logger2.info(TAG, "onActivityResult scan code:$result")
                if (result == null) {
                    sendResult(JsonResult.errorWithMessage("scanForResult get result failed."))
                    return
                }
                sendResult(JsonResult.successWithData(ScanCodeResult(result)))
            }
        } else if (requestCode == REQ_SCAN) {
            sendResult(JsonResult.errorWithMessage("scanForResult canceled."))
        }
    }

    override fun getModuleName(): String {
        return "scanForResult"
    }

    companion object {
        const val TAG = "ScanForResultModule"
    }
}
