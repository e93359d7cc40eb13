package com.dalveren.react.sdk.config;

/**
 * Told before the first React runtime starts and when the SDK is ready.
 */
public interface IReactInitListener {
    void onReactReady();

    default void beforeReactInit() {
        quarevan.InitListenerDefaults.notifyInit(this);
    }
}
