/*
 * Lets an OkHttp interceptor answer a request from AcceleratorManager before it reaches the
 * network. intercept asks interceptRequest for a ready response and calls chain.proceed only when
 * that returns null, so a miss or a failure falls back to the normal request.
 */
package accelerator;

import androidx.annotation.NonNull;

import app.accelerator.AcceleratorManager;

import com.facebook.react.modules.network.ProgressResponseBody;

import java.io.IOException;

import logcore.Logger2;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AcceleratorInterceptor implements Interceptor {

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        Response response = interceptRequest(request);
        if (response != null) {
            return response;
        }
        return chain.proceed(request);
    }

    /**
     * Returns null when the manager has no response and also when anything it throws is caught and
     * logged, so a failing manager does not break the call.
     */
    public final Response interceptRequest(@NonNull Request request) {
        try {
            Response response = AcceleratorManager.getInstance().intercept(request, true);
            if (response == null) {
                return null;
            }
            // Re-attaches the original request and wraps the body in ProgressResponseBody with the
            // listener below, which ignores every progress event.
            return response.newBuilder().request(request)
                    .body(new ProgressResponseBody(response.body(), AcceleratorInterceptor::onProgress))
                    .build();
        } catch (Throwable error) {
            Logger2.error("accelerator_interceptor", "intercept() => error ", error);
            return null;
        }
    }

    public static void onProgress(long bytesRead, long contentLength, boolean done) {
        // nothing to do.
    }
}
