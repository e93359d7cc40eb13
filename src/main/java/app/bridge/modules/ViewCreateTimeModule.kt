/*
 * Gives the web page the timings the host CustomWebView recorded: view creation time, creation
 * cost and load-url time. Only the first report after a good load counts as success. A load
 * failure, or any call after that first report, returns the same timings as an error with code 1.
 * A flag on the web view records that a report was made, so the state lives on the view and not in
 * this module.
 */
package app.bridge.modules

import android.content.Context
import app.hybrid2.ViewCreateTime
import app.hybrid2.ViewCreateTimeMillsRequest
import app.webview.CustomWebView
import logcore.Logger2
import webbridge.BaseWebModule
import webbridge.JsonResult

class ViewCreateTimeModule (context: Context):
    BaseWebModule<ViewCreateTimeMillsRequest, JsonResult<ViewCreateTime>>(
        context, ViewCreateTimeMillsRequest::class.java, JsonResult::class.java as Class<JsonResult<ViewCreateTime>>
    ) {

    override fun onBridgeCalled(request: ViewCreateTimeMillsRequest?) {
        Logger2.info(TAG, "onBridgeCalled")
        val customWebView = getWebView()
        // A host that is not a CustomWebView has no timing fields, so only a bare error is sent.
        if (customWebView !is CustomWebView) {
            sendResult(JsonResult.error())
            return
        }
        Logger2.info(
            TAG, "onBridgeCalled: " + customWebView.mViewCreateTimeMills
                .toString() + "+" + customWebView.mViewCreateCost + "+" + customWebView.mLoadUrlTime
        )
        // For example, the first call on a page that loaded fine takes the success branch, and the
        // second call finds mReportWebpageLoadEvent set and gets code 1.
        if (customWebView.mLoadFailed || customWebView.mReportWebpageLoadEvent) {
            Logger2.info(TAG, "return error")
            sendResult(
                JsonResult.errorWithData(
                    1, ViewCreateTime(
                        customWebView.mViewCreateTimeMills, customWebView.mViewCreateCost, customWebView.mLoadUrlTime
                    )
                )
            )
        } else {
            //note: 首次展示结果上报
            sendResult(
                JsonResult.successWithData(
                    ViewCreateTime(
                        customWebView.mViewCreateTimeMills, customWebView.mViewCreateCost, customWebView.mLoadUrlTime
                    )
                )
            )
        }
        // The flag is set after every call, including error calls, so a page can never get the
        // success reply twice.
        customWebView.mReportWebpageLoadEvent = true
    }

    override fun getModuleName(): String {
        return "getViewCreatedTimeMills"
    }

    private companion object{
        const val TAG = "GetViewCreateTimeModule"
    }
}
