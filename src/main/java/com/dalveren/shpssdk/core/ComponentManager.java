package com.dalveren.shpssdk.core;

/**
 * Component states reported to StateTracker.
 */
public class ComponentManager {
    public enum ComponentState {
        OVERSIZED
    }

    public static void setState(int id, ComponentState state) {
        StateTracker.update(id, state);
    }
}
