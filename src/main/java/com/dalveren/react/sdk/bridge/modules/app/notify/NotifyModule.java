/*
 * Lets JS post a named event with a string payload through an INotifyModuleProvider; who receives
 * it is up to the provider.
 */
package com.dalveren.react.sdk.bridge.modules.app.notify;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * JS's notify module ("notify"): post(eventName, data) reaches the pages that listen for the event.
 */
public class NotifyModule extends ReactContextBaseJavaModule {
    public static final String NAME = "notify";
    private final INotifyModuleProvider provider;

    public NotifyModule(ReactApplicationContext context, INotifyModuleProvider provider) {
        super(context);
        this.provider = provider;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void post(String eventName, String data) {
        // There is no promise, so JS learns nothing about delivery.
        provider.notify(eventName, data);
    }
}
