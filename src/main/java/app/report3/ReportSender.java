/*
 * Background thread that appends each map entry as an encoded query parameter to a fixed reporting
 * URL and passes the result to UrlSender.send.
 */
package app.report3;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

public final class ReportSender extends Thread {

    public final Map params;

    public ReportSender(Reporter reporter, Map params) {
        super();
        this.params = params;
    }

    @Override
    public final void run() {
        Map parameters = this.params;
        String url = "https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps";
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        Set<String> keys = parameters.keySet();
        for (String key : keys) {
            // Each value is cast to String; any other type throws ClassCastException on this
            // thread.
            uriBuilder.appendQueryParameter(key, (String) parameters.get(key));
        }
        url = uriBuilder.build().toString();
        UrlSender.send(url);
    }
}
