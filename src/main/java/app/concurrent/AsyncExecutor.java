package app.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the calling thread on a shared pool that grows as needed.
 */
public final class AsyncExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    private AsyncExecutor() {
    }

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
