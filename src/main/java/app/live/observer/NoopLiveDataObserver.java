/*
 * Implements a LiveDataObserver that drops every value by routing it to
 * LiveDataHelper.dispatchValue, while completion and errors go to ObserverDefaults; one shared
 * instance backs LiveDataHelper.noopObserver.
 */
package app.live.observer;

import com.dalveren.live.LiveDataObserver;

import livedata.ObserverDefaults;

public final class NoopLiveDataObserver implements LiveDataObserver<Object> {
    public static final NoopLiveDataObserver instance = new NoopLiveDataObserver();

    @Override
    public final void onChanged(Object value) {
        LiveDataHelper.dispatchValue(value);
    }

    @Override
    public void onComplete() {
        ObserverDefaults.onComplete(this);
    }

    @Override
    public void onError(Throwable throwable) {
        ObserverDefaults.onError(this, throwable);
    }
}
