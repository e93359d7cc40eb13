package r20;

import android.app.Activity;

/**
 * Takes a navigation of a web screen (AbsWebviewActivity) before the page does: true consumes it.
 */
public interface UrlInterceptor {

    boolean intercept(Activity activity, String url);
}
