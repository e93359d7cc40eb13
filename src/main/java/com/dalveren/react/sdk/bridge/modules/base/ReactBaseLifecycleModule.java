/*
 * Registers for host lifecycle events in its constructor and gives each callback an empty body, so
 * subclasses override only the ones they need.
 */
package com.dalveren.react.sdk.bridge.modules.base;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * A ReactBaseModule told when the host activity resumes, pauses and is destroyed.
 */
public abstract class ReactBaseLifecycleModule<T extends ReactBaseModuleHelper> extends ReactBaseModule<T>
        implements LifecycleEventListener {

    public ReactBaseLifecycleModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {
    }
}
