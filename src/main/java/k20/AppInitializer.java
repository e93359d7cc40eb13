package k20;

import image.loader.ImageLoader;

/**
 * Sets up, once, what the web screens (AbsWebviewActivity) serve page images from: the image
 * loader and its cache folder.
 */
public class AppInitializer {

    private static final AppInitializer INSTANCE = new AppInitializer();

    private boolean initialized;

    public static AppInitializer getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        if (initialized) {
            return;
        }
        ImageLoader.getInstance().ensureCacheDir();
        initialized = true;
    }
}
