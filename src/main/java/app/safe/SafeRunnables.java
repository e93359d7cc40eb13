/*
 * Runs SafeRunnable work so that any Throwable is caught and logged with Log.e instead of
 * propagating. wrapRunnable rejects a null Runnable at once and returns a wrapper whose run() uses
 * runSafely.
 */
package app.safe;

import android.util.Log;

import com.dalveren.shopeetracker.interfaces.SafeRunnable;

import java.util.Objects;

public final class SafeRunnables {
    public static void runSafely(SafeRunnable safeRunnable) {
        try {
            safeRunnable.safeRun();
        } catch (Throwable throwable) {
            Log.e("Unexpected throwable", throwable.toString());
        }
    }

    public static SafeRunnable wrapRunnable(Runnable runnable) {
        Objects.requireNonNull(runnable);
        return new SafeRunnableWrapper(runnable);
    }
}
