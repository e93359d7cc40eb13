/*
 * Sends info, warning and error messages to Logger2, always under the fixed tag "location-sdk", so
 * all location logging shares one tag.
 */
package app.location2;

import logcore.Logger2;

public class LocationLogger {
    public static void logInfo(String message) {
        Logger2.info("location-sdk", message);
    }

    public static void logWarn(String message) {
        Logger2.warn("location-sdk", message);
    }

    public static void logError(String logFromPrefix, Throwable throwable) {
        Logger2.error("location-sdk", logFromPrefix, throwable);
    }
}
