package com.dalveren.shpssdk.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The latest state that each SDK component reported, by component id.
 */
public class StateTracker {
    public enum InitState {
        NOT_INITIALIZED, INITIALIZING, READY, FAILED
    }

    private static final Map<Integer, Enum<?>> states = new ConcurrentHashMap<>();

    public static void update(int id, Enum<?> state) {
        states.put(id, state);
    }
}
