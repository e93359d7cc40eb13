package com.dalveren.live;

import androidx.lifecycle.Observer;

import livedata.ObserverDefaults;

/**
 * An Observer that also hears when its source completes or fails; both default to
 * ObserverDefaults.
 */
public interface LiveDataObserver<T> extends Observer<T> {
    default void onComplete() {
        ObserverDefaults.onComplete(this);
    }

    default void onError(Throwable throwable) {
        ObserverDefaults.onError(this, throwable);
    }
}
