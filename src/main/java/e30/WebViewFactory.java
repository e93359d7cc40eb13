package e30;

import android.content.Context;

/**
 * Makes the web views of the AgentWeb screens.
 */
public class WebViewFactory {

    private static final WebViewFactory INSTANCE = new WebViewFactory();

    public static WebViewFactory getInstance() {
        return INSTANCE;
    }

    /** A web view with JavaScript on, as the screens' pages and their bridge need. */
    public WebView2 create(Context context) {
        WebView2 webView = new WebView2(context);
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }
}
