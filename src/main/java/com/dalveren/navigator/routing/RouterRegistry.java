package com.dalveren.navigator.routing;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Routers by priority: the lowest index is asked first, so a catch-all router goes last. Adding a
 * router at a taken index replaces the one there.
 */
public class RouterRegistry {
    private static volatile RouterRegistry instance;

    private final Map<Integer, Router> routers = new ConcurrentSkipListMap<>();

    /**
     * Starts a new, empty registry and makes it the one that get() returns.
     */
    public static RouterRegistry init() {
        instance = new RouterRegistry();
        return instance;
    }

    public static RouterRegistry get() {
        if (instance == null) {
            synchronized (RouterRegistry.class) {
                if (instance == null) {
                    instance = new RouterRegistry();
                }
            }
        }
        return instance;
    }

    public void addRegistry(int index, Router router) {
        if (router != null) {
            routers.put(index, router);
        }
    }

    public Route findRoute(AppRL appRL) {
        for (Router router : routers.values()) {
            Route route = router.findRoute(appRL);
            if (route != null) {
                return route;
            }
        }
        return null;
    }
}
