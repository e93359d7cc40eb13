/*
 * Declares the hooks CustomWebView passes page events to. Interception methods are asked in
 * registration order, and the first non-null response or true result wins.
 */
package app.webview

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

interface WebViewCallback {
    fun interceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse?
    fun interceptUrl(view: WebView?, url: String?): WebResourceResponse?
    fun shouldOverrideUrl(view: WebView?, url: String?): Boolean
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
    fun onPageFinished(view: WebView?, url: String?)
    fun onProgressChanged(view: WebView?, newProgress: Int)
    /**
     * Also called with code -1 when CustomWebView rejects a URL before loading it.
     */
    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)
}
