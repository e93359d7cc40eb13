package image.sdk;

import image.config.DefaultImageConfig;

/**
 * Holds the image loader's options; by default the DefaultImageConfig, dev mode off.
 */
public class ImageSdk {
    private static final ImageSdk INSTANCE = new ImageSdk();

    private final ImageOptions options = new ImageOptions(new DefaultImageConfig(), false);

    public static ImageSdk getInstance() {
        return INSTANCE;
    }

    public ImageOptions getOptions() {
        return options;
    }
}
