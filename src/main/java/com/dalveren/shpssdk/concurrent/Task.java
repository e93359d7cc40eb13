/*
 * Runs a callable on an executor thread and tracks it with an atomic state machine, from idle to
 * running and then to finished, failed or interrupted. When run ends, it posts the outcome to the
 * main thread. There the matching callback fires, and cleanup removes the task from the
 * ExecutorManager queue, cancels its scheduled future and fires the complete callback. cancel and
 * run can race, and both claim states by compare-and-set so they never take the same transition
 * twice. A detached task stays RUNNING after success and skips cleanup, so a later run call passes
 * its start check again.
 */
package com.dalveren.shpssdk.concurrent;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.CallSuper;

import com.dalveren.shpssdk.util.StringDecoder;

import java.util.Queue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicInteger;

class Task<T> implements Runnable {
    private static final String LOG_TAG = Task.class.getSimpleName();
    /**
     * One handler bound to the main looper is shared by every task and carries callbacks to the UI
     * thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static final int STATE_IDLE = 0x00;
    private static final int STATE_RUNNING = 0x01;
    private static final int STATE_INTERRUPTING = 0x02;
    private static final int STATE_INTERRUPTED = 0x03;
    private static final int STATE_FAILED = 0x04;
    private static final int STATE_FINISHED = 0x05;

    /**
     * Read and written by the executing thread and by any thread calling cancel; every change goes
     * through compareAndSet so that a racing cancel and finish have a single winner.
     */
    private AtomicInteger state = new AtomicInteger(STATE_IDLE);

    private Callbacks.TaskCallable<T> callable;
    private Callbacks.InterruptCallback interruptCallback;
    private Callbacks.ErrorCallback errorCallback;
    private Callbacks.ResultCallback<T> successCallback;
    private Callbacks.CompleteCallback completeCallback;
    /**
     * Volatile so that cancel on another thread sees the thread currently inside run, or null.
     */
    private volatile Thread runningThread;

    private ScheduledFuture scheduledFuture;

    /**
     * When true, a successful run leaves the state RUNNING and skips cleanup, so the queue entry
     * and scheduled future stay in place.
     */
    private boolean detached = false;

    public Task() {
    }

    public void setDetached(boolean detached) {
        this.detached = detached;
    }

    private void notifyInterrupted() {
        if (interruptCallback != null) {
            interruptCallback.onInterrupt();
        }
        cleanup();
    }

    private void notifySuccess(Object result) {
        if (successCallback != null) {
            // The cast is unchecked; the value is the T returned by callable.onDoTask.
            successCallback.onResult((T) result);
        }
        if (!detached) {
            cleanup();
        }
    }

    private void notifyError(Throwable throwable) {
        if (errorCallback != null) {
            errorCallback.onError(throwable);
        }
        cleanup();
    }

    private static void postToMain(Runnable runnable) {
        // On the main thread the callback runs at once, inside the caller; from any other thread
        // it is queued and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public Task<T> setCallable(Callbacks.TaskCallable<T> callable) {
        this.callable = callable;
        return this;
    }

    public Task<T> setInterruptCallback(Callbacks.InterruptCallback interruptCallback) {
        this.interruptCallback = interruptCallback;
        return this;
    }

    public Task<T> setCompleteCallback(Callbacks.CompleteCallback completeCallback) {
        this.completeCallback = completeCallback;
        return this;
    }

    public void setScheduledFuture(ScheduledFuture scheduledFuture) {
        this.scheduledFuture = scheduledFuture;
    }

    @CallSuper
    public void cleanup() {
        // Anything thrown by the queue, the future or the complete callback is logged and not
        // rethrown, so it cannot escape the main-thread runnable that called cleanup.
        try {
            Queue<Task> taskQueue = ExecutorManager.getInstance().getTaskQueue();
            if (taskQueue != null) {
                taskQueue.remove(this);
            }
            if (scheduledFuture != null) {
                // Passing true also interrupts a run in progress, and cancelling a periodic future
                // stops its further executions.
                scheduledFuture.cancel(true);
            }
            scheduledFuture = null;
            if (completeCallback != null) {
                completeCallback.onComplete();
            }
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, StringDecoder.decode("131F191F061F1F1B11550216051E57131B151A031902100505551307041804554D56", "uvwvuwvuv") + throwable.toString());
        }
    }

    public boolean cancel() {
        // Only IDLE and RUNNING can be cancelled, and both move to INTERRUPTING; a task already
        // FINISHED, for example, fails both comparisons, logs and returns false.
        if (!state.compareAndSet(STATE_IDLE, STATE_INTERRUPTING)
            && !state.compareAndSet(STATE_RUNNING, STATE_INTERRUPTING)) {
            Log.e(LOG_TAG, StringDecoder.decode("1614191919015616171B16121B56011E10560114041C", "uuwwvuvuv"));
            return false;
        }
        // A task cancelled before it started, or between runs, has no thread
        Thread thread = runningThread;
        if (thread != null) {
            // The interrupt lets a blocking call inside onDoTask throw InterruptedException, which
            // run handles as an interrupt.
            thread.interrupt();
        }
        return true;
    }

    @Override
    public void run() {
        try {
            runningThread = Thread.currentThread();
            // Continues only from IDLE, or when a detached task is still RUNNING. Otherwise a
            // cancelled task reports its interrupt, and a task that has ended only cleans up.
            if (!state.compareAndSet(STATE_IDLE, STATE_RUNNING)
                && !(detached && state.get() == STATE_RUNNING)) {
                endStopped();
                return;
            }
            if (callable == null) {
                return;
            }
            T result = callable.onDoTask();

            if (detached) {
                // For a detached task, a cancel during onDoTask shows up as a state other than
                // RUNNING, since no FINISHED transition is attempted.
                if (state.get() != STATE_RUNNING) {
                    endStopped();
                    return;
                }
                // detached stays in state running
            } else if (!state.compareAndSet(STATE_RUNNING, STATE_FINISHED)) {
                // Cancelled while the task was running
                endStopped();
                return;
            }

            postToMain(() -> notifySuccess(result));
        } catch (Throwable ex) {
            // onDoTask() does not declare InterruptedException but may still throw it
            if (ex instanceof InterruptedException) {
                // This moves to INTERRUPTED only if the task was cancelled, but the interrupt
                // callback fires in either case.
                state.compareAndSet(STATE_INTERRUPTING, STATE_INTERRUPTED);
                postToMain(() -> notifyInterrupted());
            } else {
                // This moves to FAILED only from RUNNING; if cancel moved the state to
                // INTERRUPTING first, the state stays there and the error is still reported.
                state.compareAndSet(STATE_RUNNING, STATE_FAILED);
                postToMain(() -> notifyError(ex));
            }
        } finally {
            // The pool thread moves on to other work, so a later cancel must not interrupt it
            runningThread = null;
        }
    }

    /**
     * A task found cancelled becomes INTERRUPTED and reports it on the main thread. One that has
     * ended in another way only cleans up.
     */
    private void endStopped() {
        if (state.compareAndSet(STATE_INTERRUPTING, STATE_INTERRUPTED)) {
            postToMain(() -> notifyInterrupted());
        } else {
            cleanup();
        }
    }

    public Task<T> setErrorCallback(Callbacks.ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
        return this;
    }

    public Task<T> setSuccessCallback(Callbacks.ResultCallback<T> successCallback) {
        this.successCallback = successCallback;
        return this;
    }
}
