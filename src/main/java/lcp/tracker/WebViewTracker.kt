package lcp.tracker

import android.view.View
import android.webkit.WebView
import com.dalveren.luban.common.lcp.ViewType

/**
 * Web views; loaded once the page has finished loading and has content.
 */
class WebViewTracker(name: String) : ViewTracker(name) {

    override fun getViewType(): ViewType = ViewType.WEB

    override fun isTarget(view: View): Boolean = view is WebView

    override fun isContentLoaded(view: View): Boolean {
        val webView = view as WebView
        return webView.progress >= 100 && webView.contentHeight > 0
    }
}
