/*
 * Delivers posted events as device events in the one React context it was built with.
 */
package com.dalveren.react.sdk.bridge.modules.app.notify;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Emits posted events to the JS listeners of the React context (DeviceEventEmitter).
 */
public class NotifyModuleProvider implements INotifyModuleProvider {
    private final ReactContext context;

    public NotifyModuleProvider(ReactContext context) {
        this.context = context;
    }

    @Override
    public void notify(String eventName, String data) {
        // With no active JS runtime the event is dropped, since there is no JS side to emit to.
        if (!context.hasActiveCatalystInstance()) {
            return;
        }
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
    }
}
