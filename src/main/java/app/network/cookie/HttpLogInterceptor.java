/*
 * Logs each request and response through Logger2 under the given tag, except traffic to the
 * current-user endpoint, which passes through without body logging. Cookie and authorization
 * header values are redacted in the log output.
 */
package app.network.cookie;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import logcore.Logger2;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 日志打印
 */
public class HttpLogInterceptor implements Interceptor {

    /**
     * Compared exactly against the encoded path, which holds no query string, so both the
     * trailing-slash and no-slash forms are listed.
     */
    public final List<String> skipPaths = Arrays.asList(
            "/sp-api/current_user/", "/sp-api/current_user"
    );

    public final HttpLoggingInterceptor loggingInterceptor;
    public final String tag;

    public HttpLogInterceptor(String tag) {
        loggingInterceptor = new HttpLoggingInterceptor(
                message -> log(tag, message));
        // BODY level prints headers and full bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.redactHeader("Cookie");
        loggingInterceptor.redactHeader("Set-Cookie");
        loggingInterceptor.redactHeader("Authorization");
        loggingInterceptor.redactHeader("Proxy-Authorization");
        this.tag = tag;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().encodedPath();
        boolean shouldLog = !skipPaths.contains(url);
        // The skip decision is logged for every request, whether it is skipped or not.
        Logger2.info(tag, "url " + url + " shouldLog " + shouldLog);
        if (shouldLog) {
            return loggingInterceptor.intercept(chain);
        }
        return chain.proceed(request);
    }

    public static void log(String tag, String message) {
        Logger2.info(tag, message);
    }
}
