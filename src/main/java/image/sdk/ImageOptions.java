package image.sdk;

import image.loader.ImageConfig;

/**
 * How the image loader works: its config and whether it logs each hit (dev mode).
 */
public class ImageOptions {
    private final ImageConfig imageConfig;
    private final boolean devMode;

    public ImageOptions(ImageConfig imageConfig, boolean devMode) {
        this.imageConfig = imageConfig;
        this.devMode = devMode;
    }

    public ImageConfig getImageConfig() {
        return imageConfig;
    }

    public boolean isDevMode() {
        return devMode;
    }
}
