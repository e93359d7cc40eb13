package w20;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import u20.WebClientConfig;

/**
 * The controller of a web screen (AbsWebviewActivity): bound to its web view, it hands activity and
 * permission results to the screen's WebHandler and tells whether back may leave the screen.
 */
public class GsonProvider {

    private final WebHandler handler;
    private WebView webView;

    private GsonProvider(Builder builder) {
        this.handler = builder.handler != null ? builder.handler
                : (builder.config != null ? builder.config.getWebHandler() : null);
    }

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (handler != null) {
            handler.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void handlePermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (handler != null) {
            handler.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * False while the page has history: the web view goes back one page instead and the screen
     * stays. True when there is nothing to go back to in the page.
     */
    public boolean canGoBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return true;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /** Unbinds the web view; the screen destroys it. */
    public void onDestroy() {
        webView = null;
    }

    public static class Builder {
        private WebHandler handler;
        private WebClientConfig config;

        public Builder setHandler(WebHandler handler) {
            this.handler = handler;
            return this;
        }

        public Builder setConfig(WebClientConfig config) {
            this.config = config;
            return this;
        }

        public GsonProvider build() {
            return new GsonProvider(this);
        }
    }
}
