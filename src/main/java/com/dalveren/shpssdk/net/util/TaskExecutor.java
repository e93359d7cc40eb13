/*
 * Thin wrapper that hands each runnable to one private thread pool.
 */
package com.dalveren.shpssdk.net.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {
    private final ExecutorService executor;

    public TaskExecutor() {
        // Because the queue is unbounded, at most 3 core threads run and further tasks wait in the
        // queue instead of starting threads up to 10.
        this.executor = new ThreadPoolExecutor(3, 10, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
