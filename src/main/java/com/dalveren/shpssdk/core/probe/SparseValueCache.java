/*
 * Process-wide singleton that records values by integer code and forwards each one, as JSON text,
 * to NativeBridge.
 */
package com.dalveren.shpssdk.core.probe;

import android.util.SparseArray;

import com.dalveren.shpssdk.NativeBridge;
import com.dalveren.shpssdk.core.JsonConverter;

public final class SparseValueCache {

    private static volatile SparseValueCache instance;

    private volatile SparseArray<Object> values = new SparseArray<>();
    private volatile SparseArray<Boolean> presentKeys = new SparseArray<>();

    private SparseValueCache() {}

    /**
     * Double-checked locking; the volatile field means other threads only see a fully constructed
     * instance.
     */
    public static SparseValueCache getInstance() {
        if (instance == null) {
            synchronized (SparseValueCache.class) {
                if (instance == null) {
                    instance = new SparseValueCache();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so both arrays and the native call stay in step; putting an existing code again
     * overwrites its value.
     */
    public synchronized void putValue(int code, Object value) {
        values.put(code, value);
        presentKeys.put(code, true);
        NativeBridge.uwvwwvwuu(code, JsonConverter.toJsonStringOrEmpty(value));
    }

}
