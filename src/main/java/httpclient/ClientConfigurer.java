package httpclient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The common settings of the tracking SDK's HTTP client: its connect, read and write timeouts.
 */
public final class ClientConfigurer {

    private ClientConfigurer() {
    }

    public static OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
        return builder.connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }
}
