package com.dalveren.sc.bus.livedata;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.PublicLiveData;

import common.MainThreadUtils;
import app.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import logcore.Logger2;

/**
 * Event Bus base on LiveData
 */
public class LiveDataBus {
    /**
     * A plain HashMap guarded by locking on itself, so every access must hold that lock. It maps
     * each concrete class to its superclass chain.
     */
    public static final Map<Class<?>, List<Class<?>>> hierarchyCache = new HashMap<>();

    /**
     * A ConcurrentHashMap lets getBus read without locking. Creation still takes a lock, so one
     * class never gets two channels.
     */
    public final Map<Class<?>, BusChannel<?>> busMap = new ConcurrentHashMap<>();

    /**
     * Returns the class and its superclasses, excluding Object and interfaces. For C extends B
     * extends A the result is [C, B, A]; for Object itself it is empty. The returned list is
     * shared across callers.
     */
    public static List<Class<?>> getTypeHierarchy(Class<?> matchClazz) {
        synchronized (hierarchyCache) {
            List<Class<?>> res =  hierarchyCache.get(matchClazz);
            if (res == null) {
                res = new ArrayList<>();
                Class<?> clz = matchClazz;
                while (clz != null) {
                    if (clz == Object.class) {
                        break;
                    }
                    res.add(clz);
                    clz = clz.getSuperclass();
                }
                hierarchyCache.put(matchClazz, res);
            }
            return res;
        }
    }

    /**
     * Post a message to the bus.
     *
     * @param message The message to be posted.
     */
    public void post(@NonNull Object message) {
        // Delivers to the channel of every class in the chain, most specific first. Observers of a
        // superclass therefore also receive subclass messages.
        List<Class<?>> typeHierarchy = getTypeHierarchy(message.getClass());
        int sz = typeHierarchy.size();
        for (int i = 0; i < sz; i++) {
            // i == 0 stands for 'message', while i > 0 stands for super classes of 'message'
            Logger2.debug("LiveDataBus", "post: " + message +
                    " for type " + typeHierarchy.get(i).getSimpleName());
            ((BusChannel) getBus(typeHierarchy.get(i))).postValue(message);
        }
    }

    /**
     * Retrieve the message channel by {@link LiveDataBus.BusChannel}.
     * See {@link # getBus(Class<T>)}
     * @param clazz The message type.
     * @param <T> The message type.
     */
    @NonNull
    public <T> BusChannel<T> getBus(@NonNull Class<T> clazz) {
        // Double-checked creation: the unlocked read covers the common case, and the re-read under
        // the lock stops two threads from both inserting.
        BusChannel<T> bus = (BusChannel<T>) busMap.get(clazz);
        if (bus == null) {
            synchronized (busMap) {
                bus = (BusChannel<T>) busMap.get(clazz);
                if (bus == null) {
                    bus = new BusChannel<>();
                    busMap.put(clazz, bus);
                }
            }
        }
        return bus;
    }

    /**
     * The channel that delivers message to {@link LiveDataBus.ObserverWrapper}.
     * Use this class directly by {@link # getBus(Class<T>)}
     *
     * @param <T> The message type.
     */
    public static class BusChannel<T> {
        public final PublicLiveData<T> liveData = new PublicLiveData<>();
        /**
         * Keyed by callback, filled by observeForeverInternal and emptied by removeObserver.
         */
        public final Map<ResultCallback<T>, ObserverWrapper<T>> observerMap = new HashMap<>();

        /**
         * Observe the message. See {@link # observeInternal(LifecycleOwner, ResultCallback, boolean)}
         */
        public void observe(@NonNull LifecycleOwner owner, @NonNull ResultCallback<T> callback) {
            // Off the main thread, registration runs later on main. skipNext is computed at that
            // moment, not at call time.
            if (MainThreadUtils.isMainThread()) {
                // observing on main thread, proceed directly
                observeInternal(owner, callback, false);
            } else {
                // observing on non-main thread, post task to main thread
                MainThreadUtils.runOnMainThread(() -> observeOnMain(owner, callback));
            }
        }

        /**
         * Observe the message. See {@link # observeForeverInternal(ResultCallback, boolean)}
         */
        public void observeForever(@NonNull ResultCallback<T> callback) {
            if (MainThreadUtils.isMainThread()) {
                // observing on main thread, proceed directly
                observeForeverInternal(callback, false);
            } else {
                // observing on non-main thread, post task to main thread
                MainThreadUtils.runOnMainThread(() -> observeForeverOnMain(callback));
            }
        }

        /**
         * Stops delivery to a callback registered by observeForever.
         */
        public void removeObserver(@NonNull ResultCallback<T> callback) {
            if (MainThreadUtils.isMainThread()) {
                removeObserverOnMain(callback);
            } else {
                MainThreadUtils.runOnMainThread(() -> removeObserverOnMain(callback));
            }
        }

        @MainThread
        public final void observeForeverInternal(@NonNull ResultCallback<T> callback, boolean isSticky) {
            ObserverWrapper<T> observer = new ObserverWrapper<>(callback);
            // In LiveData, mVersion is set to START_VERSION (-1) by default
            if (!isSticky) {
                // LiveData replays its current value to a newly active observer. A version above
                // -1 means a value exists, so that replay is swallowed and only later messages
                // reach a non-sticky observer.
                observer.skipNext = liveData.getVersion() > -1;
            }
            liveData.observeForever(observer);
            observerMap.put(callback, observer);
            Logger2.debug("LiveDataBus", "observe forever observer: " + callback + ", isSticky: " + isSticky);
        }

        /**
         * Only called on main thread (must be). See {@link #observe(LifecycleOwner, ResultCallback)}
         * <p>
         * If the {@param isSticky} is true, pending message can be delivered to new onResult as soon as possible.
         *
         * @param owner lifecycle owner
         * @param callback to handle incoming message
         * @param isSticky whether the message is received before the registration
         */
        @MainThread
        public final void observeInternal(
                @NonNull LifecycleOwner owner,
                @NonNull ResultCallback<T> callback,
                boolean isSticky
        ) {
            ObserverWrapper<T> observer = new ObserverWrapper<>(callback);
            if (!isSticky) {
                observer.skipNext = liveData.getVersion() > -1;
                observer.skipVersion = liveData.getVersion();
                observer.source = liveData;
            }
            // Delivery follows the owner's lifecycle: only while it is started, and the observer
            // is removed when the owner is destroyed.
            liveData.observe(owner, observer);
            Logger2.debug("LiveDataBus", "observe observer: " + callback + " on owner: " + owner + ", isSticky: " + isSticky);
        }

        /**
         * Post message to this channel.
         */
        public void postValue(T value) {
            // On the main thread, delivery happens synchronously. Off it, each value becomes its
            // own main-thread task, so rapid posts are not merged as LiveData.postValue would
            // merge them.
            if (MainThreadUtils.isMainThread()) {
                // post on main thread, set value directly
                setValueOnMain(value);
            } else {
                // post on non-main thread, post task to main thread
                MainThreadUtils.runOnMainThread(() -> postValueOnMain(value));
            }
        }

        private void observeOnMain(LifecycleOwner owner, ResultCallback callback) {
            observeInternal(owner, callback, false);
        }

        private void observeForeverOnMain(ResultCallback callback) {
            observeForeverInternal(callback, false);
        }

        private void removeObserverOnMain(ResultCallback<T> callback) {
            ObserverWrapper<T> observer = observerMap.remove(callback);
            if (observer != null) {
                liveData.removeObserver(observer);
            }
        }

        private void postValueOnMain(Object value) {
            setValueOnMain((T) value);
        }

        @MainThread
        public final void setValueOnMain(T value) {
            liveData.setValue(value);
        }
    }

    /**
     * An observer that deliver message to a callback.
     *
     * @param <T> The message type.
     */
    public static class ObserverWrapper<T> implements Observer<T> {
        @NonNull
        public final ResultCallback<T> callback;

        public boolean skipNext = false;

        int skipVersion = -1;

        @Nullable
        PublicLiveData<T> source;

        public ObserverWrapper(@NonNull ResultCallback<T> callback) {
            this.callback = callback;
        }

        /**
         * A null value still consumes the pending skip but never reaches the callback.
         */
        @Override
        public void onChanged(@Nullable T t) {
            // Skip the first result (a value posted before registration) and handle the following ones
            if (skipNext) {
                skipNext = false;
                if (source == null || source.getVersion() == skipVersion) {
                    return;
                }
            }
            if (t != null) {
                callback.onResult(t);
            }
        }
    }

    public LiveDataBus() {
    }

    /**
     * INSTANCE is created by class initialisation on first access, which the JVM runs once even
     * under concurrent calls.
     */
    public static class InstanceHolder {
        public final static LiveDataBus INSTANCE = new LiveDataBus();

        public static LiveDataBus getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    public static LiveDataBus getInstance() {
        return InstanceHolder.getInstance();
    }
}
