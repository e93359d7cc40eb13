/*
 * Runs tasks so that any Throwable is handed to ErrorReporter rather than propagated. wrap adapts
 * a Runnable to this behavior and fails at once on null.
 */
package safe;

import java.util.Objects;

import network3.ErrorReporter;

public final class SafeRunner {

    public static void runSafely(SafeTask safeTask) {
        try {
            safeTask.safeRun();
        } catch (Throwable e) {
            //上报
            ErrorReporter.report(e);
        }
    }

    public static SafeTask wrap(Runnable runnable) {
        Objects.requireNonNull(runnable);
        return new SafeRunnable2(runnable);
    }
}
