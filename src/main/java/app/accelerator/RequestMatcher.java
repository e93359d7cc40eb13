/*
 * Decides whether an outgoing OkHttp request is the one a prefetch was built for, by comparing it
 * field by field with a copy of the resolved RequestConfig.
 */
package app.accelerator;

import androidx.annotation.NonNull;

import java.net.URI;
import java.util.Map;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Data model for configuration of matcher.
 */
public class RequestMatcher extends RequestConfig {

    public boolean matches(@NonNull Request request) {
        String method = request.method();
        if (!method.equalsIgnoreCase(this.method)) {
            return false;
        }

        HttpUrl url = request.url();
        URI uri = url.uri();
        String baseUrl = url.scheme() + "://" + uri.getHost();
        if (!this.baseUrl.equalsIgnoreCase(baseUrl)) {
            return false;
        }

        String path = uri.getPath();
        if (!this.path.equalsIgnoreCase(path)) {
            return false;
        }

        Set<String> queryNames = url.queryParameterNames();
        // Counts distinct parameter names, so the request may carry no query that the config
        // lacks; a repeated name counts once, and queryParameter checks only its first value.
        if (queryNames.size() != queries.size()) {
            return false;
        }

        for (Map.Entry<String, Object> queryEntry : queries.entrySet()) {
            String value = url.queryParameter(queryEntry.getKey());
            if (value == null) {
                return false;
            }
            if (ValueMatcher.isMismatch(queryEntry.getValue(), value)) {
                return false;
            }
        }

        // Only configured headers are checked, and extra request headers are allowed; strings
        // compare ignoring case, and other values are parsed from the text.
        for (Map.Entry<String, Object> headerEntry : headers.entrySet()) {
            String key = headerEntry.getKey();
            String value = request.headers().get(key);
            if (value == null) {
                return false;
            }
            if (ValueMatcher.isMismatch(headerEntry.getValue(), value)) {
                return false;
            }
        }
        return true;
    }

    public RequestMatcher(RequestConfig config) {
        super(config);
    }

}
