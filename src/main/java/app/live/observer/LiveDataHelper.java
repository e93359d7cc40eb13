/*
 * Supplies shared no-op pieces for observer wiring: a lifecycle that accepts nothing and never
 * leaves INITIALIZED, an owner that returns it, a discarding observer, and an adapter that turns
 * an androidx Observer into a LiveDataObserver. Values passed to dispatchValue end in consumeValue
 * and are dropped.
 */
package app.live.observer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.dalveren.live.LiveDataObserver;

import livedata.ObserverDefaults;

public final class LiveDataHelper {

    /**
     * Add and remove are ignored and the reported state is fixed, so nothing registered here ever
     * receives lifecycle events.
     */
    public static final Lifecycle emptyLifecycle = new Lifecycle() {
        @Override
        public void addObserver(@NonNull LifecycleObserver observer) {

        }

        @Override
        public void removeObserver(@NonNull LifecycleObserver observer) {

        }

        @NonNull
        @Override
        public State getCurrentState() {
            return State.INITIALIZED;
        }
    };

    public static final LifecycleOwner emptyLifecycleOwner = () -> getEmptyLifecycle();

    public static final LiveDataObserver<Object> noopObserver = NoopLiveDataObserver.instance;

    public static Lifecycle getEmptyLifecycle() {
        return emptyLifecycle;
    }

    /**
     * The anonymous class does not override equals, so this is an identity check against the
     * single shared instance.
     */
    public static boolean isEmptyLifecycle(@NonNull Lifecycle lifecycle) {
        return emptyLifecycle.equals(lifecycle);
    }

    public static void dispatchValue(Object value) {
        consumeValue(value);
    }

    public static void consumeValue(Object value) {
        // Values are intentionally ignored
    }

    public static <T> LiveDataObserver<? super T> wrapObserver(@NonNull Observer<? super T> observer) {
        return new ObserverAdapter<>(observer);
    }

    public static final class ObserverAdapter<T> implements LiveDataObserver<T> {

        @NonNull
        public final Observer<? super T> wrapped;

        public ObserverAdapter(@NonNull Observer<? super T> observer) {
            this.wrapped = observer;
        }

        @Override
        public void onChanged(@Nullable T value) {
            wrapped.onChanged(value);
        }

        @Override
        public void onComplete() {
            ObserverDefaults.onComplete(this);
        }

        /**
         * Because errors arrive as null, the wrapped observer cannot tell an error from a real
         * null value.
         */
        @Override
        public void onError(Throwable throwable) {
            // Errors reach the wrapped observer as a null value
            wrapped.onChanged(null);
        }
    }

}
