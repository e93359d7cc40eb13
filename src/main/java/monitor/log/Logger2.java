/*
 * Static logging facade: each level writes to Android's Log unless disabled, and every level
 * except debug also passes the message to a replaceable ErrorHandler delegate. The disabled flag
 * silences only Log output, so the delegate still receives errors, warnings and info messages.
 */
package monitor.log;

import android.util.Log;

import androidx.annotation.NonNull;

import monitor.MonitorConfig;

public class Logger2 {

    /**
     * Starts as discard, so logging works before setDelegate is called.
     */
    public static MonitorConfig.ErrorHandler delegate = Logger2::discard;
    public static boolean disabled;

    public static void debug(@NonNull String tag, @NonNull String message) {
        if (!disabled) Log.d(tag, message);
    }

    public static void error(@NonNull String tag, @NonNull String message) {
        if (!disabled) Log.e(tag, message);
        delegate.onError(tag, message, null);
    }

    public static void errorWithThrowable(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        if (!disabled) Log.e(tag, message, throwable);
        delegate.onError(tag, message, throwable);
    }

    public static void info(@NonNull String tag, @NonNull String message) {
        if (!disabled) Log.i(tag, message);
        // Info messages also go to onError, so the handler sees them alongside errors and
        // warnings.
        delegate.onError(tag, message, null);
    }

    public static void warn(@NonNull String tag, @NonNull String message) {
        if (!disabled) Log.w(tag, message);
        delegate.onError(tag, message, null);
    }

    public static void warnWithThrowable(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        if (!disabled) Log.w(tag, message, throwable);
        delegate.onError(tag, message, throwable);
    }

    /**
     * Its signature matches ErrorHandler so it can serve as the no-op default delegate.
     */
    public static void discard(String tag, String message, Throwable throwable) {
    }

    public static void setDisabled(boolean disabled) {
        Logger2.disabled = disabled;
    }

    public static void setDelegate(@NonNull MonitorConfig.ErrorHandler delegate) {
        Logger2.delegate = delegate;
    }
}
