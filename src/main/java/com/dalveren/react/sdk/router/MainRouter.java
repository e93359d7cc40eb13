package com.dalveren.react.sdk.router;

import com.dalveren.navigator.routing.Router;
import com.dalveren.navigator.routing.RouterRegistry;

/**
 * The SDK's router: every path that no app router claimed opens as a React page. It registers
 * itself last in the registry it is given.
 */
public class MainRouter extends Router {
    public static final int INDEX = Integer.MAX_VALUE;

    public MainRouter(RouterRegistry routerRegistry) {
        super("React_Main_Router");
        addPath(new AppReactRoute());
        routerRegistry.addRegistry(INDEX, this);
    }
}
