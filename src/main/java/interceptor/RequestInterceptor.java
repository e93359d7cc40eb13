package interceptor;

import java.io.IOException;

import app.device2.Logger2;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each tracking upload request and the status it gets back.
 */
public class RequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Logger2.getTaggedLogger("data_tracking_tag_executing").debugFormat("request %s %s", request.method(), request.url());
        Response response = chain.proceed(request);
        Logger2.getTaggedLogger("data_tracking_tag_executing").debugFormat("response %d for %s", response.code(), request.url());
        return response;
    }
}
