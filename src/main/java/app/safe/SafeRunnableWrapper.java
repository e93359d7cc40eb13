/*
 * Wraps a Runnable as a SafeRunnable: run() goes through SafeRunnables.runSafely, which calls back
 * safeRun() to run the delegate and logs any Throwable.
 */
package app.safe;

import com.dalveren.shopeetracker.interfaces.SafeRunnable;

public final class SafeRunnableWrapper implements SafeRunnable {
    public final Runnable delegate;

    public SafeRunnableWrapper(Runnable delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() {
        SafeRunnables.runSafely(this);
    }

    @Override
    public final void safeRun() {
        this.delegate.run();
    }
}
