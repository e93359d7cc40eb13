/*
 * Runs the subclass's compute() once the publisher becomes active, either on the calling thread or
 * on a shared cached pool, and reports values, completion or errors to a single LiveDataObserver.
 * When LiveDataHelper.isEmptyLifecycle reports true for the owner's lifecycle, LiveData
 * registration is skipped and values go straight to the observer; otherwise the normal LiveData
 * setValue and postValue path delivers them.
 */
package com.dalveren.live;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import app.live.observer.LiveDataHelper;
import livethread.MainThreadDispatcher;

public abstract class LiveDataPublisher<T> extends LiveData<T> {

    /**
     * One cached pool shared by every publisher; asynchronous tasks from all instances run there.
     */
    public static final class ExecutorHolder {
        public static final ExecutorService executor = Executors.newCachedThreadPool();

        public static ExecutorService getExecutor() {
            return executor;
        }
    }

    public final boolean synchronous;
    public final AtomicBoolean result = new AtomicBoolean(false);

    public LiveDataPublisher() {
        this(false);
    }

    public LiveDataPublisher(boolean synchronous) {
        this.synchronous = synchronous;
    }

    /**
     * Returning true means runTask dispatches no completion; returning false dispatches
     * completion; throwing dispatches the error instead.
     */
    public abstract boolean compute() throws Exception;

    /**
     * Completion is terminal: the observer is unregistered and cleared, so a later observeWith
     * call is accepted again.
     */
    private void notifyComplete() {
        if (observer == null) {
            return;
        }
        observer.onComplete();
        removeObserver(observer);
        observer = null;
    }

    private void notifyError(Throwable throwable) {
        if (observer == null) {
            return;
        }
        observer.onError(throwable);
        removeObserver(observer);
        observer = null;
    }

    private void notifyChanged(T value) {
        if (observer == null) {
            return;
        }
        observer.onChanged(value);
    }

    public void dispatchComplete() {
        MainThreadDispatcher.post(this::notifyComplete);
    }

    public void dispatchError(Throwable throwable) {
        MainThreadDispatcher.post(() -> {
            notifyError(throwable);
        });
    }

    public final void runTask() {
        try {
            // Example: compute returns false, so result is false and dispatchComplete runs after
            // the try block.
            result.set(compute());
            if (result.get()) {
                return;
            }
        } catch (Throwable t) {
            dispatchError(t);
            return;
        }
        dispatchComplete();
    }

    public LiveDataObserver<? super T> observer = null;

    public void observeWith(@NonNull LifecycleOwner owner, @NonNull LiveDataObserver<? super T> observer) {
        // Only one observer is allowed; a second caller receives the error on its own observer and
        // is not stored.
        if (this.observer != null) {
            observer.onError(new IllegalArgumentException("the LiveDataPublisher can't be observed, cause already be observed."));
            return;
        }
        this.observer = MainThreadDispatcher.wrap(observer);
        // True here selects the bypass path used by dispatchValue and postValue.
        active = LiveDataHelper.isEmptyLifecycle(owner.getLifecycle());
        if (!active) {
            super.observe(owner, this.observer);
        } else {
            // The observer was never registered with LiveData, so onActive is invoked by hand to
            // start the task.
            onActive();
        }
    }

    @Override
    @Deprecated
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        observeWith(owner, LiveDataHelper.wrapObserver(observer));
    }

    public boolean active = false;

    @Override
    @MainThread
    public final void onActive() {
        if (synchronous) {
            runTask();
        } else {
            // Asynchronous tasks call compute off the main thread, so subclasses should publish
            // through postValue.
            ExecutorHolder.getExecutor().submit(this::runTask);
        }
    }

    public final void dispatchValue(T value) {
        if (!active) {
            super.setValue(value);
        } else {
            if (observer != null) {
                observer.onChanged(value);
            }
        }
    }

    @Override
    public void setValue(T value) {
        dispatchValue(value);
    }

    @Override
    public void postValue(T value) {
        // In bypass mode the value hops to the main thread via the dispatcher and is dropped when
        // no observer is set.
        if (!active) {
            super.postValue(value);
        } else {
            if (observer != null) {
                MainThreadDispatcher.post(() -> notifyChanged(value));
            }
        }
    }
}
