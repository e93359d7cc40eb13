/*
 * Appends a fixed list of query parameters to every outgoing request URL before passing it down
 * the chain. With a null or empty list, the request passes through untouched.
 */
package app.network.params;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class QueryParamInterceptor implements Interceptor {

    public List<Pair<String, String>> queryParams;

    public QueryParamInterceptor(List<Pair<String, String>> queryParams) {
        this.queryParams = queryParams;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request originalRequest = chain.request();
        if (queryParams == null || queryParams.isEmpty()) {
            return chain.proceed(originalRequest);
        }
        Request.Builder requestBuilder = originalRequest.newBuilder();
        HttpUrl.Builder httpUrlBuilder = originalRequest.url().newBuilder();
        for (Pair<String, String> keyValue : queryParams) {
            // Pairs that are null, or that have an empty key or value, are dropped.
            if (keyValue == null || TextUtils.isEmpty(keyValue.first) || TextUtils.isEmpty(keyValue.second)) {
                continue;
            }
            // Appends rather than replaces: /a?x=1 with the pair (x, 2) becomes /a?x=1&x=2, and
            // the values are URL-encoded.
            httpUrlBuilder.addQueryParameter(keyValue.first, keyValue.second);
        }
        return chain.proceed(requestBuilder.url(httpUrlBuilder.build()).build());
    }
}
