package util;

import logcore.Logger2;

/**
 * The camera view's log lines, written through the app's logger.
 */
public final class CameraLogger {

    public static void info(String tag, String message) {
        Logger2.info(tag, message);
    }

    public static void warn(String tag, String message, Throwable t) {
        Logger2.warn(tag, message, t);
    }
}
