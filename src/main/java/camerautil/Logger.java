/*
 * Each level method hands the tag and message straight to the Logger2 method of the same level,
 * and e also passes the throwable on.
 */
package camerautil;

import logcore.Logger2;

/**
 * The camera classes' log lines, written through the app's logger.
 */
public final class Logger {

    public static void d(String tag, String message) {
        Logger2.debug(tag, message);
    }

    public static void i(String tag, String message) {
        Logger2.info(tag, message);
    }

    public static void w(String tag, String message) {
        Logger2.warn(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        Logger2.error(tag, message, t);
    }
}
