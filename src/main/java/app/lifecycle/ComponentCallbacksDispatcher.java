package app.lifecycle;

import android.content.res.Configuration;

/**
 * What a ComponentListener does with a callback it has no use for: nothing, and priority 0.
 */
public final class ComponentCallbacksDispatcher {
    public static final int DEFAULT_PRIORITY = 0;

    private ComponentCallbacksDispatcher() {
    }

    public static void dispatchConfigurationChanged(ComponentListener listener, Configuration newConfig) {
    }

    public static void dispatchLowMemory(ComponentListener listener) {
    }

    public static void dispatchTrimMemory(ComponentListener listener, int level) {
    }

    public static int getPriority(ComponentListener listener) {
        return DEFAULT_PRIORITY;
    }
}
