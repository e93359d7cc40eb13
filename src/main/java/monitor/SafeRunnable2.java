/*
 * Wraps a task so that any Throwable it throws goes to an exception handler instead of
 * propagating; without a given handler, the fallback logs it.
 */
package monitor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import monitor.log.Logger2;

public class SafeRunnable2 implements Runnable {
    private static final String TAG = "sca_monitor";

    public final Runnable task;
    public MonitorConfig.ExceptionHandler2 exceptionHandler;

    public SafeRunnable2(@Nullable MonitorConfig.ExceptionHandler2 exceptionHandler,  @NonNull Runnable task) {
        this.exceptionHandler = ex -> logError(ex);
        if (exceptionHandler != null) {
            this.exceptionHandler = exceptionHandler;
        }
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.run();
        } catch (Throwable e) {
            exceptionHandler.onException(e);
        }
    }

    public static void logError(Throwable e) {
        Logger2.errorWithThrowable(TAG, "internal error.", e);
    }
}
