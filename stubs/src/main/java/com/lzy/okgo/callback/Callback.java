package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/** Stand-in (see com.lzy.okgo.OkGo): the outcome of a request. */
public interface Callback<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);
}
