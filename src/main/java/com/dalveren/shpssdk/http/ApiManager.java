package com.dalveren.shpssdk.http;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.core.AppContextHolder;
import com.dalveren.shpssdk.core.DeviceInfoUtils;
import com.dalveren.shpssdk.net.util.HttpResponse;
import com.dalveren.shpssdk.net.util.TaskExecutor;
import com.dalveren.shpssdk.net.transport.body.RequestBody2;
import com.dalveren.shpssdk.net.transport.callback.ResponseCallback;
import com.dalveren.shpssdk.net.transport.https.Http;
import com.dalveren.shpssdk.request.HttpRequest;
import com.dalveren.shpssdk.request.MultiValueMap;
import com.dalveren.shpssdk.util.StringDecoder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManager;

/**
 * Process-wide holder for one HttpClient, the shared default headers and the resolved request
 * prefix.
 */
public class ApiManager {
    private static final String TAG = "uuvwuwwwv";
    private static volatile ApiManager instance;
    private final HttpClient client;
    private final HashMap<String, String> headers = new HashMap<>();
    private String url;
    private String baseUrl;

    private ApiManager() {
        client = new HttpClient();
    }

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static ApiManager getInstance() {
        if (instance == null) {
            synchronized (ApiManager.class) {
                if (instance == null) {
                    instance = new ApiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Copies the shared headers into a fresh builder on every call. Per-request additions, such as
     * those in postWithCode, therefore never reach the shared map.
     */
    private MultiValueMap.Builder buildHeaders() {
        final MultiValueMap.Builder builder = new MultiValueMap.Builder();
        final Set<Map.Entry<String, String>> entries = headers.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    public void init(Context context) {
    }

    public void configure(HashMap<String, String> headerPins) {
        configure(headerPins, null);
    }

    /**
     * If setBaseUrl never succeeded, the prefix is empty and sendRequest fails with -1 before any
     * network call.
     */
    public void postRequest(String loginId, RequestBody2 requestBody, ApiCallback callback) {
        StringBuilder sb = new StringBuilder();
        String prefix = url == null ? "" : url;
        sb.append(prefix);
        String path;
        // TextUtils.equals accepts null, so a null loginId takes the else branch.
        if (TextUtils.equals(loginId, StringDecoder.decode("0346", "uuwvwvwwu"))) {
            path = StringDecoder.decode("5901445A061E07061015581203101803", "vwwuuvwuu");
        } else {
            path = StringDecoder.decode("5903475A041E070512155A1003121803", "vuuuwvwvw");
        }
        sb.append(path);
        // This local shadows the field, which holds only the prefix.
        final String url = sb.toString();
        post(url, requestBody, callback);
    }

    public void postDefault(RequestBody2 requestBody, ApiCallback callback) {
        StringBuilder sb = new StringBuilder();
        String prefix = url == null ? "" : url;
        sb.append(prefix);
        String path = StringDecoder.decode("5903465A161A1B131E11", "vuuuuuuuw");
        sb.append(path);
        final String url = sb.toString();
        post(url, requestBody, callback);
    }

    public void post(String url, RequestBody2 requestBody, ApiCallback callback) {
        final MultiValueMap.Builder builder = buildHeaders();
        sendRequest(url, builder, requestBody, callback);
    }

    /**
     * The uid and the current time in milliseconds are added only to this request's headers.
     */
    public void postWithCode(int uid, String loginId, RequestBody2 requestBody, ApiCallback callback) {
        final MultiValueMap.Builder builder = buildHeaders();
        String keyUid = StringDecoder.decode("06190403220E0512", "vvwwvwuww");
        builder.add(keyUid, String.valueOf(uid));
        String keyTimestamp = StringDecoder.decode("040C111303", "wvuvwwuwv");
        String valueTimestamp = String.valueOf(System.currentTimeMillis());
        builder.add(keyTimestamp, valueTimestamp);
        StringBuilder sb = new StringBuilder();
        String prefix = url == null ? "" : url;
        sb.append(prefix);
        String path;
        if (TextUtils.equals(loginId, StringDecoder.decode("0346", "uuwvwwuuw"))) {
            path = StringDecoder.decode("5A004459041E0705101659051307190502", "uvwvwvwvu");
        } else {
            path = StringDecoder.decode("5A03455A061F070512165A051005180502", "uuwuuwwvw");
        }
        sb.append(path);
        final String url = sb.toString();
        sendRequest(url, builder, requestBody, callback);
    }

    /**
     * A null or empty map is ignored, and any earlier SSL configuration stays in place.
     */
    public void configure(HashMap<String, String> headerPins, KeyManager[] keyManagers) {
        if (headerPins != null && headerPins.size() > 0) {
            client.setKeyManagers(headerPins, keyManagers);
        }
    }

    /**
     * Null or empty input changes nothing. If the lowercased value already has one of the two
     * accepted prefixes, the whole lowercased string becomes the prefix, path included. Otherwise
     * a scheme is prepended to the original-case string. The baseUrl getter always returns the
     * input unchanged.
     */
    public void setBaseUrl(String baseUrl) {
        if (!TextUtils.isEmpty(baseUrl)) {
            this.baseUrl = baseUrl;
            String normalizedUrl = baseUrl.toLowerCase();
            if (!normalizedUrl.startsWith(StringDecoder.decode("1E020107064F585A", "vvuwuuwuv")) && !normalizedUrl.startsWith(StringDecoder.decode("1E0301054F5959", "vwuuuvvvv"))) {
                normalizedUrl = StringDecoder.decode("1F030107054D5A5A", "wwuwvwuuv") + baseUrl;
            }
            url = normalizedUrl;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Does nothing if the runnable or the executor is null.
     */
    public void execute(Runnable runnable) {
        if (runnable != null) {
            final TaskExecutor dispatcher = client.getDispatcher();
            if (dispatcher != null) {
                dispatcher.execute(runnable);
            }
        }
    }

    /**
     * Clears all headers, then writes eight fixed entries. The caller's entries are added last, so
     * they override fixed ones with the same key. A new random UUID is generated on every reset.
     * The status code and device values are captured now, not per request.
     */
    public void resetHeaders(HashMap<String, String> headers) {
        this.headers.clear();
        String key1 = StringDecoder.decode("35191B03101B0158220F0610", "vvuwuuuuv");
        String value1 = StringDecoder.decode("01130F0259051A161C1B", "uvwvvuvwu");
        this.headers.put(key1, value1);
        String key2 = StringDecoder.decode("041D180512135B03041616121C13", "wuwuwvvwv");
        String value2 = UUID.randomUUID().toString();
        this.headers.put(key2, value2);
        String key3 = StringDecoder.decode("1605073F13", "wuwvwuwvw");
        String value3 = "" + AppContextHolder.getInstance().getModeCode();
        this.headers.put(key3, value3);
        String key4 = StringDecoder.decode("05121D201007041C1918", "vvvvuuwuv");
        String value4 = StringDecoder.decode("474E4546", "uvuvvwwww");
        this.headers.put(key4, value4);
        String key5 = StringDecoder.decode("1806", "wuuvuvuuv");
        String value5 = StringDecoder.decode("14181205181C11", "uvvwwuuwu");
        this.headers.put(key5, value5);
        String key6 = StringDecoder.decode("1A05031005", "uvuuwvvuv");
        String value6 = "" + DeviceInfoUtils.getSdkInt();
        this.headers.put(key6, value6);
        String key7 = StringDecoder.decode("181913121B", "uvwwwvuwu");
        String value7 = DeviceInfoUtils.getModel();
        this.headers.put(key7, value7);
        String key8 = StringDecoder.decode("1705161B11", "uwwuuuvuw");
        String value8 = DeviceInfoUtils.getBrand();
        this.headers.put(key8, value8);
        if (headers != null && !headers.isEmpty()) {
            this.headers.putAll(headers);
        }
    }

    public void sendRequest(String url, MultiValueMap.Builder builder, RequestBody2 requestBody, ApiCallback callback) {
        // Checks the field, not the parameter. A full URL passed to post still fails with -1 while
        // no base URL is set.
        if (TextUtils.isEmpty(this.url)) {
            if (callback != null) {
                String errMsg = StringDecoder.decode("3F1A060157331805030E", "wuuuwvuuw");
                callback.onFailure(-1, errMsg);
            }
            return;
        }
        final HttpRequest request = new HttpRequest.Builder()
                .setTag(url)
                .setMethod(Http.Method.POST)
                .setHeaders(builder)
                .setBody(requestBody)
                .build();
        // Only onSuccess and onFailure are called from here.
        client.newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onResponse(HttpResponse httpResponse) {
                if (callback == null) {
                    return;
                }
                final int statusCode = httpResponse.getStatusCode();
                // Only exactly 200 counts as success. Any other status, including other 2xx codes,
                // goes to onFailure with the response's string form.
                if (statusCode == 200) {
                    callback.onSuccess(httpResponse);
                } else {
                    callback.onFailure(statusCode, httpResponse.toString());
                }
            }

            @Override
            public void onException(Exception e) {
                if (callback != null) {
                    // -919 marks a transport exception. This keeps it apart from HTTP statuses and
                    // from the -1 missing-URL failure.
                    int errCode = -919;
                    callback.onFailure(errCode, e.toString());
                }
            }
        });
    }

    public static final class ResultCode {
        public static final int STATUS_0 = 0;
        public static final int STATUS_1 = 1;
        public static final int STATUS_2 = 2;
        public static final int STATUS_3 = 3;
        public static final int STATUS_4 = 4;
    }

    public static final class Keys {
        /**
         * Decoded once, when the class is initialised.
         */
        public static final String KEY_1 = StringDecoder.decode("59014458051D06061015580412061A0401", "vwvwvuvuu");
        public static final String KEY_2 = StringDecoder.decode("59034558051F060610155A041206180401", "vuvwvwvuu");
        public static final String KEY_3 = StringDecoder.decode("5900455A041D07041015591203121B03", "vvwuwuwwu");
        public static final String KEY_4 = StringDecoder.decode("5A014558051F05041016581301131901", "uwvwvwuwu");
        public static final String KEY_5 = StringDecoder.decode("59014459161919131C11", "vwwvuvwuu");

        private Keys() {
        }
    }
}
