package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

/** Stand-in (see OkGo): one GET request; the outcome reaches the callback on the main thread. */
public class GetRequest<T> extends com.lzy.okgo.request.base.Request<T, GetRequest<T>> {

    private final Request.Builder builder;

    public GetRequest(String url) {
        super(url);
        builder = new Request.Builder().url(url).get();
    }

    public GetRequest<T> headers(String key, String value) {
        builder.header(key, value);
        return this;
    }

    public GetRequest<T> headers(com.lzy.okgo.model.HttpHeaders headers) {
        for (java.util.Map.Entry<String, String> e : headers.getHeadersMap().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        return this;
    }

    public void execute(Callback<T> callback) {
        OkGo.getInstance().getDelivery().post(() -> callback.onStart(this));
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkGo.getInstance().getDelivery().post(() -> callback.onError(Response.error(null, e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                Response<T> response;
                try {
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code());
                    }
                    response = Response.success(callback.convertResponse(raw), raw);
                } catch (Throwable e) {
                    response = Response.error(raw, e);
                } finally {
                    raw.close();
                }
                Response<T> outcome = response;
                OkGo.getInstance().getDelivery().post(() -> {
                    if (outcome.getException() == null) {
                        callback.onSuccess(outcome);
                    } else {
                        callback.onError(outcome);
                    }
                });
            }
        });
    }
}
