/*
 * Lazily creates one main-thread Handler and one Handler bound to a started background
 * HandlerThread, then runs posted tasks on that background thread. Because post goes through the
 * synchronized ensureInitialized, concurrent first posts create the handlers only once.
 */
package app.device2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.annotation.AnyThread;

public class ThreadDispatcher {
    public static Handler workHandler;
    public static Handler mainHandler;

    public static synchronized void ensureInitialized() {
        if (mainHandler == null || workHandler == null)
            init();
    }

    public static void init() {
        mainHandler = new Handler(Looper.getMainLooper());
        WorkerThread2 worker = new WorkerThread2("work-thread");
        workHandler = worker.startHandler();
    }

    @AnyThread
    public static void post(Runnable runnable) {
        ensureInitialized();
        workHandler.post(runnable);
    }

    public static class WorkerThread2 extends HandlerThread {

        public WorkerThread2(String name) {
            super(name);
        }

        public final Handler startHandler() {
            // The thread must be started before getLooper, which waits until the thread's Looper
            // exists.
            start();
            return new Handler(getLooper());
        }

        public static Handler createHandler(WorkerThread2 worker) {
            return worker.startHandler();
        }
    }
}
