package common;

import android.os.Handler;
import android.os.Looper;

/** Main-thread checks and hand-off for code that may run on any thread. */
public final class MainThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MainThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Posts the task to the main thread (also when called on it, so it runs after the caller). */
    public static void runOnMainThread(Runnable task) {
        MAIN.post(task);
    }
}
