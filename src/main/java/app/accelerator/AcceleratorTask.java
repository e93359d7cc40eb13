/*
 * Wraps one OkHttp call run on the scheduler's pool and lets another thread collect its response.
 * execute marks the task running, runs the call synchronously and records the outcome through
 * finish, which reports to the StateListener and then wakes waiters. waitResult, holding the same
 * monitor, either blocks the caller until finish or cancels the call once its wait window has
 * passed, and withholds responses older than the manager's alive time.
 */
package app.accelerator;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import logcore.Logger2;

/**
 * One prefetch request. State moves 0 → 1 when it runs, then to 2, 3 or 4 in finish, which wakes
 * any thread blocked in waitResult.
 */
public class AcceleratorTask implements Runnable {

    public final RequestMatcher config;

    public final Call call;

    public interface StateListener {
        /**
         * when state of accelerator task changed, use this callback to inform state.
         *
         * @param task  the task
         * @param state the state of task
         */
        void onStateChanged(@NonNull AcceleratorTask task, int state);
    }

    public final StateListener listener;

    // 0 pending, 1 running, 2 finished, 3 failed, 4 cancelled
    public int state;

    /**
     * Elapsed-realtime milliseconds when the task started running; 0 until markRunning.
     */
    public long startTime;

    public Response response;

    public AcceleratorTask(@NonNull RequestMatcher config,
                           @NonNull Call call,
                           @NonNull StateListener listener) {
        this.config = config;
        this.call = call;
        this.listener = listener;

        this.state = 0;
        this.startTime = 0L;
        this.response = null;
    }

    /**
     * state and startTime change together under the lock so waitResult never sees one without the
     * other.
     */
    public final void markRunning() {
        synchronized (this) {
            state = 1;
            startTime = SystemClock.elapsedRealtime();
        }

        // report metric data.
        AcceleratorReporter.reportRequestCount(config.getPageKey(), config.getPath());

        listener.onStateChanged(this, 1);
    }

    public final void finish(int state, @Nullable Response response) {
        synchronized (this) {
            this.state = state;
            this.response = response;
        }
        // The listener runs before waiters are woken, so the scheduler drops a failed or cancelled
        // task before a blocked intercept resumes.
        listener.onStateChanged(this, state);

        // notify that request is done.
        notifyWaiters();
    }

    public final void execute() {
        final String url = call.request().url().toString();
        Logger2.debug("accelerator_task", "runInternal() => begin, url: " + url);

        // Marked running before the network call, so a waitResult during the call sees state 1 and
        // can wait or cancel.
        markRunning();

        Response response = null;
        try {
            response = call.execute();
        } catch (IOException e) {
            Logger2.error("accelerator_task", "runInternal() => error: " + e.getMessage());
        }

        // Cancellation is checked first: a cancelled call ends as state 4 even if a response
        // arrived, and that response is closed.
        if (call.isCanceled()) {
            Logger2.debug("accelerator_task", "runInternal() => cancel, url: " + url);
            if (response != null) {
                response.close();
            }
            finish(4, null);
        } else if (response == null || !response.isSuccessful()) {
            Logger2.debug("accelerator_task", "runInternal() => failure, url: " + url);
            if (response != null) {
                response.close();
            }
            finish(3, null);
        } else {
            Logger2.debug("accelerator_task", "runInternal() => success, url: " + url);
            // The successful response stays open for the intercept caller to consume.
            finish(2, response);
        }
    }

    @Nullable
    public final synchronized Response waitResult(boolean wait) {
        // Only a running task is waited on or cancelled; a pending task returns its still-null
        // response at once.
        if (this.state == 1) {
            // Example: with a wait time of 200 ms, a task started 150 ms ago is waited for, while
            // one started 250 ms ago is cancelled.
            if (wait && SystemClock.elapsedRealtime() - startTime <= config.waitTime) {
                // The wait has no timeout, so the caller stays blocked until finish calls
                // notifyWaiters.
                waitWakeup();
            } else {
                cancel();
            }
        }

        long aliveTime = AcceleratorManager.getInstance().getAliveTime();
        // Compares wall-clock milliseconds since the response was received against the alive time
        // and returns null when it is older.
        if (this.response != null && (System.currentTimeMillis() - this.response.receivedResponseAtMillis()) > aliveTime) {
            Logger2.debug("accelerator_task", "waitResult() => response is not alive: " + response.receivedResponseAtMillis());
            return null;
        }
        return this.response;
    }

    /**
     * blocks until the request is finished.
     */
    public final synchronized void waitWakeup() {
        Logger2.debug("accelerator_task", "waitWakeup()");
        try {
            // Releases this monitor while waiting, which lets finish take it to store the outcome.
            wait();
        } catch (InterruptedException e) {
            // An interrupt is logged and swallowed; the caller then reads whatever state and
            // response exist.
            Logger2.errorWithThrowable("accelerator_task", "waitWakeup() => error ", e);
        }
    }

    /**
     * notify all to wakeup.
     */
    public final synchronized void notifyWaiters() {
        notifyAll();
    }

    public void cancel() {
        // execute then sees isCanceled and finishes with state 4.
        call.cancel();
    }

    @NonNull
    public RequestMatcher getConfig() {
        return config;
    }

    @Nullable
    public Response getResult(boolean wait) {
        return waitResult(wait);
    }

    public synchronized int getState() {
        return state;
    }

    @Override
    public void run() {
        execute();
    }
}
