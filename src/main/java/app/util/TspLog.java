/*
 * Each level helper passes log a level name for the sink and an android.util.Log priority for
 * logcat. The fields are volatile statics, so a setter called on any thread affects the calls that
 * follow it.
 */
package app.util;

import android.util.Log;

import app.translation.TranslationLogger;

/**
 * Log of the dynamic translation. With a sink set, lines go to it; otherwise to logcat while
 * enabled.
 */
public final class TspLog {
    public static final String TAG = "DynamicTranslation";
    public static volatile boolean enabled;
    public static volatile TranslationLogger sink;

    public static void setEnabled(boolean enabled) {
        TspLog.enabled = enabled;
    }

    public static void setSink(TranslationLogger sink) {
        TspLog.sink = sink;
    }

    public static void debug(String msg) {
        log("debug", Log.DEBUG, msg, null);
    }

    public static void info(String msg) {
        log("info", Log.INFO, msg, null);
    }

    public static void warn(String msg) {
        log("warn", Log.WARN, msg, null);
    }

    public static void warnWithCause(String msg, Throwable t) {
        log("warn", Log.WARN, msg, t);
    }

    public static void error(String msg) {
        log("error", Log.ERROR, msg, null);
    }

    public static void log(String level, int priority, String msg, Throwable t) {
        // The sink is read once into a local variable, so a setSink(null) from another thread
        // between the check and the call can't lead to a NullPointerException.
        TranslationLogger s = sink;
        // A set sink gets every line, even when enabled is false.
        if (s != null) {
            s.log(level, msg, t);
        } else if (enabled) {
            // With a throwable, its stack trace follows the message after a newline in the same
            // logcat entry.
            Log.println(priority, TAG, t == null ? msg : msg + "\n" + Log.getStackTraceString(t));
        }
    }
}
