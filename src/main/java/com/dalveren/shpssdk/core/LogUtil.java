package com.dalveren.shpssdk.core;

import android.util.Log;

import com.dalveren.shpssdk.util.StringDecoder;

/**
 * Level numbers passed to spsLog follow android.util.Log priorities: 2 verbose, 3 debug, 5 warn, 6
 * error, 7 assert.
 */
public class LogUtil {
    public static void logException(Throwable throwable) {
        // Any failure while formatting or forwarding is caught here, so logging never throws into
        // the caller.
        try {
            logError(Log.getStackTraceString(throwable));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void logAssert() {
        AppContextHolder.getInstance().spsLog(7, StringDecoder.decode("41", "vvuwwvvww"));
    }

    public static void logDebug(String text) {
        AppContextHolder.getInstance().spsLog(3, text);
    }

    public static void logVerbose(String text) {
        AppContextHolder.getInstance().spsLog(2, text);
    }

    public static void logInfo(String text) {
        AppContextHolder.getInstance().spsLog(4, text);
    }

    public static void logError(String text) {
        AppContextHolder.getInstance().spsLog(6, text);
    }

    public static void logWarning(String text) {
        AppContextHolder.getInstance().spsLog(5, text);
    }

    public static void logWarningException(Throwable throwable) {
        try {
            logWarning(Log.getStackTraceString(throwable));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
