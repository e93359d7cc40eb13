package com.dalveren.react.sdk.util.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's work on the main thread or on one background thread for heavy file work.
 */
public final class TaskManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService HEAVY = Executors.newSingleThreadExecutor();

    private TaskManager() {
    }

    /**
     * Always posted, so even from the main thread it runs on a later loop pass.
     */
    public static void runOnUIThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postOnUIThread(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayedOnUIThread(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void postOnHeavyThread(Runnable runnable) {
        HEAVY.execute(runnable);
    }
}
