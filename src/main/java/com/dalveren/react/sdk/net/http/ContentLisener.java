package com.dalveren.react.sdk.net.http;

/**
 * Result of an HttpUtil request, on the main thread: onStart, then onSuccess or onFail, then
 * onFinish.
 */
public interface ContentLisener {
    void onStart();

    void onSuccess(String content);

    void onFail(String errorMsg);

    void onFinish();
}
