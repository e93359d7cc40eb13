/*
 * Wraps an optional existing Looper.Observer and adds message tracing. On dispatch start and end
 * it looks up the current thread's MessageTracer in LooperMonitor.recorders and records the event,
 * then forwards the call to the wrapped observer. If the wrapped observer throws, the error is
 * logged and skip is set, so forwarding stops for good while tracing goes on.
 */
package com.dalveren.apm.looper.observer.v2;

import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import app.tracing.MessageTracer;

import apm.looper.LooperMonitor;

import com.dalveren.apm.base.log.ApmLog;

public class LooperObserverProxy implements Looper.Observer {
    private static final String TAG = "LooperObserverProxy";
    /**
     * Shared non-null token, returned when no wrapped observer exists or forwarding has been
     * skipped.
     */
    private static final Object notNull = new Object();
    private Looper.Observer origin = null;
    /**
     * Volatile so that a skip set by one looper thread is seen by every other thread using this
     * proxy.
     */
    private volatile boolean skip = false;

    public LooperObserverProxy(@Nullable Object observer) {
        if (observer != null) {
            // The cast throws ClassCastException if the given object is not a Looper.Observer.
            this.origin = (Looper.Observer) observer;
        }
    }

    @Override
    public void dispatchingThrewException(@Nullable Object token, @Nullable Message msg, @Nullable Exception exception) {
        // Exceptions are only forwarded and are not traced.
        if (!skip) {
            try {
                if (origin != null)
                    origin.dispatchingThrewException(token, msg, exception);
            } catch (Throwable th) {
                skip = true;
                ApmLog.INSTANCE.logError(TAG, th.getMessage());
            }
        }
    }

    @Override
    public @Nullable Object messageDispatchStarting() {
        // Only threads with a tracer stored under their thread id are traced; others go straight
        // to forwarding.
        MessageTracer tracer = LooperMonitor.recorders.get(Thread.currentThread().getId());
        if (tracer != null) tracer.startDispatch();
        if (!skip) {
            try {
                if (origin != null)
                    return origin.messageDispatchStarting();
            } catch (Throwable th) {
                skip = true;
                ApmLog.INSTANCE.logError(TAG, th.getMessage());
            }
        }
        return notNull;
    }

    @Override
    public void messageDispatched(@Nullable Object token, Message msg) {
        MessageTracer tracer = LooperMonitor.recorders.get(Thread.currentThread().getId());
        if (tracer != null) tracer.onMessageFinished(msg);
        if (!skip) {
            try {
                if (origin != null)
                    origin.messageDispatched(token, msg);
            } catch (Throwable th) {
                skip = true;
                ApmLog.INSTANCE.logError(TAG, th.getMessage());
            }
        }
    }
}
