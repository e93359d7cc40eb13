package logging;

import logcore.Logger2;

/**
 * The store framework's log: lines and tracked events go to the app's logger.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void debug(String tag, String message) {
        Logger2.debug(tag, message);
    }

    public static void info(String tag, String message) {
        Logger2.info(tag, message);
    }

    public static void warn(String tag, String message) {
        Logger2.warn(tag, message);
    }

    public static void error(String tag, String message) {
        Logger2.error(tag, message);
    }

    public static void warnWithThrowable(String tag, String message, Throwable throwable) {
        Logger2.log(android.util.Log.WARN, tag, message, throwable);
    }

    public static void errorWithThrowable(String tag, String message, Throwable throwable) {
        Logger2.log(android.util.Log.ERROR, tag, message, throwable);
    }

    public static void reportEvent(String event, String message, int count, int total, long code,
                                   boolean realtime) {
        Logger2.trackEvent(event, message, count, total, code, realtime);
    }
}
