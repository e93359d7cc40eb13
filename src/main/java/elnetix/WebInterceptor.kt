package elnetix

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

/**
 * Web拦截器
 */
interface WebInterceptor {
    /**
     * return 非空表示需要拦截
     */
    fun interceptUrl(view: WebView?, url: String?): WebResourceResponse?

    /**
     * return 非空表示需要拦截
     */
    fun interceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse?
}
