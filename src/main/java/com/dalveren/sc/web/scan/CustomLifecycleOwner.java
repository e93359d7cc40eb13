/*
 * Lifecycle owner whose state changes only when handleEvent is called, so the camera view follows
 * the scanner's start and stop calls rather than the activity's lifecycle.
 */
package com.dalveren.sc.web.scan;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import logcore.Logger2;

import crash.CrashService;

/**
 * 独立的 LifecycleOwner，供相机组件手动分发生命周期事件
 */
public class CustomLifecycleOwner implements LifecycleOwner {
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    /**
     * Any exception from the registry is logged and recorded, and is never thrown to the caller.
     */
    public void handleEvent(@NonNull Lifecycle.Event event) {
        try {
            registry.handleLifecycleEvent(event);
        } catch (Exception e) {
            Logger2.exception("CustomLifecycleOwner", "handleLifecycleEvent error", e);
            CrashService.getInstance().recordException(e);
        }
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
