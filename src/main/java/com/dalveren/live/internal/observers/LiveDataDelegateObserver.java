/*
 * Forwards LiveDataObserver callbacks to an optional delegate, gated by TriggerGuard: onChanged is
 * dropped once isTriggered() is true, and onComplete and onError are dropped whenever
 * markTriggered() returns true.
 */
package com.dalveren.live.internal.observers;

import androidx.annotation.Nullable;

import com.dalveren.live.LiveDataObserver;

import app.core3.TriggerGuard;

public class LiveDataDelegateObserver<T> extends TriggerGuard implements LiveDataObserver<T> {

    @Nullable
    public LiveDataObserver<? super T> delegate;

    @Override
    public void onChanged(@Nullable T t) {
        if (isTriggered()) {
            return;
        }
        // With a null delegate, callbacks are swallowed, but onComplete and onError still call
        // markTriggered().
        if (delegate != null) {
            delegate.onChanged(t);
        }
    }

    @Override
    public void onComplete() {
        if (markTriggered()) {
            return;
        }
        if (delegate != null) {
            delegate.onComplete();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (markTriggered()) {
            return;
        }
        if (delegate != null) {
            delegate.onError(throwable);
        }
    }
}
