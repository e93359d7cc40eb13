package com.dalveren.react.sdk.net.http;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.util.task.TaskManager;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Small text requests of the debug screens: a GET with query parameters, or a POST of a JSON body.
 */
public final class HttpUtil {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private HttpUtil() {
    }

    private static OkHttpClient client() {
        OkHttpClient.Builder builder = ReactSDK.INSTANCE.getReactInterface() == null ? null
                : ReactSDK.INSTANCE.getReactInterface().createOkHttpClientBuilderForHotUpdate();
        return builder == null ? new OkHttpClient() : builder.build();
    }

    public static void getContentByUrl(String url, Map<String, Object> params, ContentLisener listener) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            fail(listener, "bad url " + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        enqueue(new Request.Builder().url(builder.build()).build(), listener);
    }

    public static void getContentByUrl(String url, String jsonBody, ContentLisener listener) {
        if (HttpUrl.parse(url) == null) {
            fail(listener, "bad url " + url);
            return;
        }
        enqueue(new Request.Builder().url(url).post(RequestBody.create(JSON, jsonBody)).build(), listener);
    }

    private static void fail(ContentLisener listener, String message) {
        TaskManager.postOnUIThread(() -> {
            listener.onStart();
            listener.onFail(message);
            listener.onFinish();
        });
    }

    private static void enqueue(Request request, ContentLisener listener) {
        TaskManager.postOnUIThread(listener::onStart);
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TaskManager.postOnUIThread(() -> {
                    listener.onFail(String.valueOf(e.getMessage()));
                    listener.onFinish();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    body = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                final boolean ok = response.isSuccessful();
                final int code = response.code();
                TaskManager.postOnUIThread(() -> {
                    if (ok) {
                        listener.onSuccess(body);
                    } else {
                        listener.onFail("http " + code);
                    }
                    listener.onFinish();
                });
            }
        });
    }
}
