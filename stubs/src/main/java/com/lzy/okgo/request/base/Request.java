package com.lzy.okgo.request.base;

/** Stand-in (see com.lzy.okgo.OkGo): what every request has, its URL; R is the concrete request type. */
public abstract class Request<T, R extends Request> {
    protected final String url;

    protected Request(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
