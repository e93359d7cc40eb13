package com.dalveren.shopeetracker.interfaces;

import java.util.concurrent.Callable;

import app.safe.SafeCallables;

/**
 * A callable whose call() never throws: a failure of safeCall gives null.
 */
public interface SafeCallable<V> extends Callable<V> {

    V safeCall();

    @SuppressWarnings("unchecked")
    @Override
    default V call() {
        return (V) SafeCallables.invokeSafely(this);
    }
}
