/*
 * Static wrappers that forward debug, info, warning and error messages with their tag to Logger2;
 * the error form also passes along the Throwable.
 */
package app.util.device;

import androidx.annotation.NonNull;

import logcore.Logger2;

public class LogUtils {

    public static void logDebug(@NonNull String tag, @NonNull String message) {
        Logger2.debug(tag, message);
    }

    public static void logInfo(@NonNull String tag, @NonNull String message) {
        Logger2.info(tag, message);
    }

    public static void logWarn(@NonNull String tag, @NonNull String message) {
        Logger2.warn(tag, message);
    }

    public static void logError(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        Logger2.error(tag, message, throwable);
    }
}
