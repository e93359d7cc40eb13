package logging;

import android.app.Application;

/**
 * The React SDK's log: lines go to the app's logger (AppLogger). init is handed the app and the
 * development flag before anything is logged.
 */
public final class LogHelper {

    private static volatile boolean devEnabled;

    private LogHelper() {
    }

    public static void init(Application application, boolean isDevEnabled) {
        devEnabled = isDevEnabled;
    }

    public static void info(String tag, String message) {
        AppLogger.info(tag, message);
    }

    public static void warn(String tag, String message) {
        AppLogger.warn(tag, message);
    }
}
