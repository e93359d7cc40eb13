/* Stand-in for AgentWeb's web life cycle (com.just.agentweb, not served by Maven Central): the screen's
 * pause, resume and destroy as AbsWebviewActivity passes them, applied to the hosted android WebView. */
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public class WebLifeCycle {

    private final WebView webView;

    WebLifeCycle(WebView webView) {
        this.webView = webView;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    /** Stops loading and takes the WebView out of its parent; the screen destroys the WebView itself. */
    public void onDestroy() {
        webView.stopLoading();
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
    }
}
