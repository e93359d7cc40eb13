package com.dalveren.navigator.routing.path;

/**
 * Decides whether a route serves a path (the AppRL path without query and leading slash).
 */
public interface Path {
    boolean matches(String path);
}
