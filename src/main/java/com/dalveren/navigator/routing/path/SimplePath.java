/*
 * Matches one fixed path.
 */
package com.dalveren.navigator.routing.path;

/**
 * Matches one path exactly.
 */
public class SimplePath implements Path {
    private final String path;

    public SimplePath(String path) {
        this.path = path;
    }

    @Override
    public boolean matches(String path) {
        // The comparison is exact and case-sensitive: "rn/Order" does not match "rn/order".
        return this.path.equals(path);
    }

    @Override
    public String toString() {
        return path;
    }
}
