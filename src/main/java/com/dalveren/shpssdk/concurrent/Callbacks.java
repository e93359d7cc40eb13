/*
 * Groups the single-method interfaces a task relies on: the work to run, and the hooks it calls on
 * interrupt, on a result, on an error and on completion.
 */
package com.dalveren.shpssdk.concurrent;

public class Callbacks<T> {
    public interface TaskCallable<T> {
        T onDoTask();
    }

    public interface InterruptCallback {
        void onInterrupt();
    }

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    public interface ErrorCallback {
        void onError(Throwable throwable);
    }

    public interface CompleteCallback {
        void onComplete();
    }
}
