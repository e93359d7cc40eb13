/*
 * Its run passes the wrapper to SafeRunner, which invokes safeRun and reports any Throwable
 * instead of rethrowing it.
 */
package safe;

public final class SafeRunnable2 implements SafeTask {
    public final Runnable runnable;

    public SafeRunnable2(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        SafeRunner.runSafely(this);
    }

    @Override
    public final void safeRun() {
        this.runnable.run();
    }
}
