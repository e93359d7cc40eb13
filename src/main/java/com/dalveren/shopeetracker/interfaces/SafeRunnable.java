package com.dalveren.shopeetracker.interfaces;

import app.safe.SafeRunnables;

/**
 * A task whose run() never throws: safeRun is called through SafeRunnables.runSafely.
 */
public interface SafeRunnable extends Runnable {

    void safeRun();

    @Override
    default void run() {
        SafeRunnables.runSafely(this);
    }

    static SafeRunnable wrap(Runnable runnable) {
        return SafeRunnables.wrapRunnable(runnable);
    }
}
