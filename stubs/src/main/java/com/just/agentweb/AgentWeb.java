/* Stand-in for AgentWeb (com.just.agentweb, a WebView host library not served by Maven Central): only the
 * members that AbsWebviewActivity and DefaultWebviewActivity call, under the names they call them. It puts the
 * given android WebView into the given parent, hands it the given clients, loads the URL when asked, goes
 * back in the page history, and passes the screen's pause, resume and destroy to the WebView. */
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {

    public enum SecurityType {
        STRICT_CHECK
    }

    private final Builder builder;
    private String url;

    private AgentWeb(Builder builder) {
        this.builder = builder;
    }

    public static Builder v(Activity activity) {
        return new Builder(activity);
    }

    /** Loads the URL given to the builder. */
    public AgentWeb d() {
        if (url != null) {
            builder.webView.loadUrl(url);
        }
        return this;
    }

    /** Back in the page history; false when the page has none. */
    public boolean c() {
        if (builder.webView.canGoBack()) {
            builder.webView.goBack();
            return true;
        }
        return false;
    }

    /** The back key goes back in the page history; other keys are not taken. */
    public boolean s(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && c();
    }

    public WebLifeCycle p() {
        return new WebLifeCycle(builder.webView);
    }

    public WebView getWebView() {
        return builder.webView;
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private WebChromeClient chromeClient;
        private WebViewClient webViewClient;
        private WebView webView;
        SecurityType securityType;
        DefaultWebClient.OpenOtherPageWays openOtherPageWays;
        int[] views;
        boolean interceptUnknownUrl;
        boolean created;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder P(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** Creates the AgentWeb once the builder has its WebView; until then it only returns the builder. */
        public Builder a() {
            if (webView != null) {
                created = true;
            }
            return this;
        }

        public Builder f(WebChromeClient chromeClient) {
            this.chromeClient = chromeClient;
            return this;
        }

        public Builder h(WebViewClient webViewClient) {
            this.webViewClient = webViewClient;
            return this;
        }

        /** The two view settings the callers pass (their title bar id and -1); kept, not acted on. */
        public Builder c(int first, int second) {
            this.views = new int[]{first, second};
            return this;
        }

        public Builder e(SecurityType securityType) {
            this.securityType = securityType;
            return this;
        }

        public Builder d(DefaultWebClient.OpenOtherPageWays ways) {
            this.openOtherPageWays = ways;
            return this;
        }

        /** Before the WebView is set: unknown URLs are intercepted. After it: the web view is ready. */
        public Builder b() {
            if (webView == null) {
                interceptUnknownUrl = true;
            } else {
                ready();
            }
            return this;
        }

        public Builder g(WebView webView) {
            this.webView = webView;
            return this;
        }

        /** Sets the URL to load; AgentWeb.d() loads it. */
        public AgentWeb a(String url) {
            if (webView == null) {
                webView = new WebView(activity);
            }
            ready();
            AgentWeb agentWeb = new AgentWeb(this);
            agentWeb.url = url;
            return agentWeb;
        }

        private void ready() {
            if (webView.getParent() == null && parent != null) {
                parent.addView(webView, layoutParams);
            }
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            if (chromeClient != null) {
                webView.setWebChromeClient(chromeClient);
            }
        }
    }
}
