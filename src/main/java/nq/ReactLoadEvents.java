package nq;

import com.dalveren.react.sdk.multi.MultiBundleLoader;

/**
 * The default bodies of the bundle loading callbacks: a listener that has nothing to do on an
 * event hands it here, and nothing happens.
 */
public final class ReactLoadEvents {
    private ReactLoadEvents() {
    }

    public static void onBeginLoading(MultiBundleLoader.BundleLoaderListener listener) {
    }

    public static void onEndLoading(MultiBundleLoader.BundleLoaderListener listener) {
    }

    public static void onFirstLoad(MultiBundleLoader.BundleLoaderListener listener) {
    }

    public static void onUIError(MultiBundleLoader.BundleLoaderListener listener) {
    }
}
