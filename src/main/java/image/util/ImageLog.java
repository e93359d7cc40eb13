package image.util;

import logcore.Logger2;

/**
 * Log lines of the image loader.
 */
public final class ImageLog {
    private ImageLog() {
    }

    public static void debug(String message) {
        Logger2.debug("ImageLoader", message);
    }
}
