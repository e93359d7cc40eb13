package com.dalveren.react.sdk.multi;

/**
 * Tells a bundle loading listener, if there is one, how loading went.
 */
public final class LoadResultNotifier {
    private LoadResultNotifier() {
    }

    public static void notifyBegin(MultiBundleLoader.BundleLoaderListener listener) {
        if (listener != null) {
            listener.onBeginLoading();
        }
    }

    public static void notifyEnd(MultiBundleLoader.BundleLoaderListener listener) {
        if (listener != null) {
            listener.onEndLoading();
        }
    }

    public static void notifyFirstLoad(MultiBundleLoader.BundleLoaderListener listener) {
        if (listener != null) {
            listener.onFirstLoad();
        }
    }

    public static void notifyRender(MultiBundleLoader.BundleLoaderListener listener) {
        if (listener != null) {
            listener.onRender();
        }
    }

    public static void notifyError(MultiBundleLoader.BundleLoaderListener listener) {
        if (listener != null) {
            listener.onUIError();
        }
    }
}
