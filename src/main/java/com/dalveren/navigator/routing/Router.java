/*
 * Keeps routes in the order they were added, and the first one that matches wins. Null routes are
 * skipped, and duplicates are kept.
 */
package com.dalveren.navigator.routing;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of routes, searched in the order they were added.
 */
public class Router {
    private final String name;
    private final List<Route> routes = new ArrayList<>();

    public Router(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addPath(Route route) {
        if (route != null) {
            routes.add(route);
        }
    }

    /**
     * Returns null when no route matches, so the caller can try the next router.
     */
    public Route findRoute(AppRL appRL) {
        for (Route route : routes) {
            if (route.matches(appRL)) {
                return route;
            }
        }
        return null;
    }
}
