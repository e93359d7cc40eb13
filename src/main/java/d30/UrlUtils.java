package d30;

import android.text.TextUtils;

/**
 * URL helpers of the web screens.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * Appends key=value to the query, before any "#fragment": "?" when the URL has no query yet,
     * "&" otherwise. An empty URL is returned as it is.
     */
    public static String addQueryParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int hash = url.indexOf('#');
        String base = hash < 0 ? url : url.substring(0, hash);
        String fragment = hash < 0 ? "" : url.substring(hash);
        String separator = base.indexOf('?') < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
        return base + separator + key + "=" + android.net.Uri.encode(value) + fragment;
    }
}
