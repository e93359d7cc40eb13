package e30;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView the AgentWeb screens host (AbsWebviewActivity); made by WebViewFactory.
 */
public class WebView2 extends WebView {

    public WebView2(Context context) {
        super(context);
    }
}
