/*
 * Fetches the bundle update list from the server and hands the outcome to a listener. Both public
 * entry points go through post, which builds a JSON POST to the configured manifest base URL plus
 * the get path, runs it on OkHttp's dispatcher and unwraps the ret/msg/data envelope. The outcome,
 * an error text or the data (possibly null), is passed back by posting to the main thread.
 * checkManifest maps the data to UpdateAppData or null; getSpecificBusiness narrows it to the
 * first non-null business.
 */
package com.dalveren.react.sdk.packagemanager.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.react.sdk.util.task.TaskManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asks the bundle server (HotUpdateConfig.getManifestUrl) which bundles to update: the request
 * data is POSTed as JSON to "package/get", and the answer {"ret":0,"data":{...}} is turned into
 * UpdateAppData. Listeners are called on the main thread.
 */
public final class HttpUpdateHelper {
    private static final String TAG = "HttpUpdateHelper";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Appended to the manifest base URL with no separator, so the base must already end with a
     * slash for this to be a separate path segment.
     */
    static final String PATH_GET = "package/get";

    private HttpUpdateHelper() {
    }

    public interface CheckManifestListener {
        void onFail(String message);

        void onSuccess(@Nullable UpdateAppData updateAppData);
    }

    public interface SpecificBusinessListener {
        void onFail(String message);

        void onSuccess(@NonNull UpdateAppData.Business business);
    }

    static class ManifestResponse {
        /**
         * Defaults to -1 so an answer that omits ret counts as a failure, since only 0 passes.
         */
        @SerializedName("ret")
        int ret = -1;
        @SerializedName("msg")
        String msg;
        @SerializedName("data")
        ResponseData data;
    }

    private interface ResponseListener {
        void onFail(String message);

        void onResponse(@Nullable ResponseData data);
    }

    public static void checkManifest(@NonNull RequestData requestData, @NonNull final CheckManifestListener listener) {
        post(requestData, new ResponseListener() {
            @Override
            public void onFail(String message) {
                listener.onFail(message);
            }

            @Override
            public void onResponse(@Nullable ResponseData data) {
                // Missing data, or data whose hasUpdate is false, reaches onSuccess as null,
                // meaning nothing to update; errors go to onFail instead.
                listener.onSuccess(data == null || !data.hasUpdate() ? null : ResponseParseHelper.transform(data));
            }
        });
    }

    /**
     * The request names one business: the first usable bundle of the answer is it; onFail when
     * the server has none.
     */
    public static void getSpecificBusiness(@NonNull RequestData requestData, @NonNull final SpecificBusinessListener listener) {
        post(requestData, new ResponseListener() {
            @Override
            public void onFail(String message) {
                listener.onFail(message);
            }

            @Override
            public void onResponse(@Nullable ResponseData data) {
                // onSuccess is called once with the first non-null business and the method
                // returns; null data, a null transform result or a list holding only nulls all end
                // in the single onFail below.
                UpdateAppData updateAppData = data == null ? null : ResponseParseHelper.transform(data);
                if (updateAppData != null) {
                    for (UpdateAppData.Business business : updateAppData.getAllBusiness()) {
                        if (business != null) {
                            listener.onSuccess(business);
                            return;
                        }
                    }
                }
                listener.onFail("no bundle in the answer");
            }
        });
    }

    private static void post(RequestData requestData, final ResponseListener listener) {
        String baseUrl = ReactSDK.INSTANCE.getHotUpdateConfig().getManifestUrl();
        Request request;
        // Building can throw, for example when the joined URL is not a valid http(s) URL; the
        // failure is still posted to the main thread, so callers get the same threading as for
        // network errors.
        try {
            request = new Request.Builder()
                    .url(baseUrl + PATH_GET)
                    .post(RequestBody.create(JSON, GsonUtil.toJson(requestData)))
                    .build();
        } catch (Exception e) {
            TaskManager.postOnUIThread(() -> listener.onFail("bad manifest url " + baseUrl));
            return;
        }
        OkHttpClient.Builder builder = ReactSDK.INSTANCE.getReactInterface().createOkHttpClientBuilderForHotUpdate();
        // The host app may supply its own client builder for hot updates; when it returns null, a
        // default client is used.
        OkHttpClient client = builder == null ? new OkHttpClient() : builder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // getMessage can be null; String.valueOf turns that into the text "null" rather
                // than passing null on.
                TaskManager.postOnUIThread(() -> listener.onFail(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // This runs on an OkHttp worker thread, so the body is read and parsed here and
                // only the result moves to the main thread.
                ManifestResponse manifestResponse = null;
                String error = null;
                try {
                    // Error texts by case: a 404 gives "http 404"; empty or unparseable JSON gives
                    // "ret ?"; {"ret":3,"msg":"x"} gives "ret 3 x"; an exception while reading
                    // gives its message.
                    if (!response.isSuccessful() || response.body() == null) {
                        error = "http " + response.code();
                    } else {
                        manifestResponse = GsonUtil.fromJson(response.body().string(), ManifestResponse.class);
                        if (manifestResponse == null || manifestResponse.ret != 0) {
                            error = "ret " + (manifestResponse == null ? "?" : manifestResponse.ret + " " + manifestResponse.msg);
                        }
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                } finally {
                    // Closing in finally releases the connection whether parsing succeeded or
                    // threw.
                    response.close();
                }
                ReactLog.i(TAG, "response: error=" + error);
                // Copied into finals so the lambda can capture them; data is taken only when the
                // envelope parsed, and is still null if the answer had no data field.
                final String failMessage = error;
                final ResponseData data = manifestResponse == null ? null : manifestResponse.data;
                TaskManager.postOnUIThread(() -> {
                    if (failMessage != null) {
                        listener.onFail(failMessage);
                    } else {
                        listener.onResponse(data);
                    }
                });
            }
        });
    }
}
