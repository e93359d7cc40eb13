/*
 * Times each HTTP call through the OkHttp chain and hands the path, a status code and the elapsed
 * time to RequestReporter. A successful call reports the HTTP status; an IOException is mapped to
 * a negative code, reported, then rethrown so callers still see the failure. The clock is
 * elapsedRealtime, which keeps counting through deep sleep.
 */
package netmonitor;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MetricsInterceptor implements Interceptor {
    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        long start = SystemClock.elapsedRealtime();
        Request request = chain.request();
        try {
            Response response = chain.proceed(request);
            long duration = SystemClock.elapsedRealtime() - start;
            report(response.code(), duration, request);
            return response;
        } catch (IOException e) {
            long duration = SystemClock.elapsedRealtime() - start;
            report(errorCode(e), duration, request);
            // Rethrown after reporting, so the interceptor never swallows the failure.
            throw e;
        }
    }

    public final void report(int statusCode, long duration, @NonNull Request request) {
        // The third argument is always 0 here.
        RequestReporter.report(urlPath(request), statusCode, 0, duration);
    }

    public final String urlPath(@NonNull Request request) {
        // Lowercases and drops one trailing slash, so "/Api/Users/" and "/api/users" report as the
        // same path "/api/users"; a bare "/" becomes the empty string.
        String path = request.url().url().getPath().toLowerCase(Locale.ROOT);
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    public final int errorCode(@NonNull IOException e) {
        if (e instanceof UnknownHostException) {
            return -2;
        } else if (e instanceof ConnectException) {
            return -3;
        } else if (e instanceof SocketException) {
            return -4;
        } else if (e instanceof SocketTimeoutException) {
            return -5;
        } else if (e instanceof SSLHandshakeException) {
            return -6;
        } else if (e instanceof SSLException) {
            return -7;
        }
        return -1;
    }
}
