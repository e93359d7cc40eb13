/*
 * Lifecycle observer that unregisters its subscriber from the default greenrobot EventBus when the
 * observed owner is destroyed; the other callbacks only call the interface defaults.
 */
package com.dalveren.sc.bus.eventbus;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import app.callback.ResultCallback;

import org.greenrobot.eventbus.EventBus;

class GreenEventBus$GreenEventBusObservable$1 implements DefaultLifecycleObserver {
    /**
     * Must be set before the owner reaches destroy, because it is the object passed to unregister.
     */
    public ResultCallback subscriber;

    @Override
    public void onCreate(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onCreate(owner);
    }

    @Override
    public void onStart(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStart(owner);
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onResume(owner);
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onPause(owner);
    }

    @Override
    public void onStop(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onStop(owner);
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        // Runs when the owner is destroyed, so the subscriber stays registered until then.
        EventBus.getDefault().unregister(subscriber); //解除注册
    }
}
