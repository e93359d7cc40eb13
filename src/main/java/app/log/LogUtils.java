package app.log;

import logcore.Logger2;

/**
 * Log lines of the app's helpers, written through the app's logger.
 */
public final class LogUtils {

    public static void log(String tag, String message) {
        Logger2.info(tag, message);
    }
}
