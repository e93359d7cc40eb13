package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;

/** Stand-in (see OkGo): one GET request. */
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
        callback.onStart(this);
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(Response.error(null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try {
                    if (!raw.isSuccessful()) {
                        throw new IOException("HTTP " + raw.code());
                    }
                    callback.onSuccess(Response.success(callback.convertResponse(raw), raw));
                } catch (Throwable e) {
                    callback.onError(Response.error(raw, e));
                } finally {
                    raw.close();
                }
            }
        });
    }
}
