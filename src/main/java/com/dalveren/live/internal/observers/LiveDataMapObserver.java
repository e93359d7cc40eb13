/*
 * An abstract observer that takes T values and feeds a downstream expecting U; onChanged is left
 * to subclasses, while onComplete and onError are passed on unless markTriggered() returns true.
 */
package com.dalveren.live.internal.observers;

import androidx.annotation.NonNull;

import com.dalveren.live.LiveDataObserver;

import app.core3.TriggerGuard;

public abstract class LiveDataMapObserver<T, U> extends TriggerGuard implements LiveDataObserver<T> {

    @NonNull
    public LiveDataObserver<? super U> downstream;

    @Override
    public void onComplete() {
        if (markTriggered()) {
            return;
        }
        // downstream is not null-checked, so it must be set before any terminal callback arrives.
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable throwable) {
        if (markTriggered()) {
            return;
        }
        downstream.onError(throwable);
    }

}
