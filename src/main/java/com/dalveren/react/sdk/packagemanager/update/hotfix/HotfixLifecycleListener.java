/*
 * Abstract base joining a lifecycle observer with IHotfixBundleStatusListener; subclasses must
 * still implement the two hotfix status callbacks.
 */
package com.dalveren.react.sdk.packagemanager.update.hotfix;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * The lifecycle callbacks do nothing.
 */
@Deprecated
public abstract class HotfixLifecycleListener implements LifecycleObserver, IHotfixBundleStatusListener {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void bind() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void unBind() {
    }
}
