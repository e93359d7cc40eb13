/*
 * Wraps an InitListener so that only the first of onReady or onError reaches it; later calls of
 * either kind are dropped, and with a null listener every call is ignored.
 */
package com.dalveren.react.sdk.packagemanager.update;

import androidx.annotation.Nullable;

import com.dalveren.react.sdk.config.InitListener;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hands on the first result only (ready or error) and tolerates a null listener.
 */
class SafeInitListener implements InitListener {
    @Nullable
    private final InitListener listener;
    private final AtomicBoolean done = new AtomicBoolean(false);

    SafeInitListener(@Nullable InitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReady() {
        // compareAndSet makes the first-call check atomic, so a ready and an error racing on
        // different threads still pass on only one.
        if (listener != null && done.compareAndSet(false, true)) {
            listener.onReady();
        }
    }

    @Override
    public void onError(int error, String msg) {
        if (listener != null && done.compareAndSet(false, true)) {
            listener.onError(error, msg);
        }
    }
}
