package com.dalveren.react.sdk.bridge.modules.app.notify;

/**
 * Hands an event that one React page posts to every page listening for it.
 */
public interface INotifyModuleProvider {
    void notify(String eventName, String data);
}
