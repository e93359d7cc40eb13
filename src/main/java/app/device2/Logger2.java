/*
 * Routes all logging through one shared LogSinkImpl. Its output is gated by the static level
 * threshold and tagged with either an explicitly set tag or the calling class found on the stack.
 * getTaggedLogger sets the tag on that single instance, so the tag stays in effect for every later
 * call until another tag is set. The format variants call String.format only after the level check
 * passes.
 */
package app.device2;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wrapper around Android Log.
 */
@SuppressLint("LogNotMitrackingLog")
public class Logger2 {

    /**
     * One sink is shared by the static methods and by every tagged logger; there is no separate
     * sink per tag.
     */
    public static final LogSink instance = new LogSinkImpl();
    /**
     * A message logs only when its priority is at least this value. With the default ASSERT (7),
     * even ERROR (6) is suppressed until level is lowered.
     */
    public static int level = Log.ASSERT;

    public static boolean isLoggable(int priority) {
        return isLevelEnabled(priority);
    }

    /**
     * Uses whatever tag the shared instance last received from getTaggedLogger.
     */
    public static void logThrowable(Throwable throwable) {
        instance.logThrowable(throwable);
    }

    public static void logErrorFormat(Throwable throwable, String format, Object... params) {
        instance.errorFormat(throwable, format, params);
    }

    public static boolean isLevelEnabled(int level) {
        return level >= Logger2.level;
    }

    public static LogSink getTaggedLogger(String tag) {
        // Mutates the shared instance, so this tag also applies to sinks obtained earlier under a
        // different tag.
        instance.setTag(tag);
        return instance;
    }

    public static void logWarn(String warn) {
        instance.warn(warn);
    }

    public static void logWarnFormat(String format, Object... param) {
        instance.warnFormat(format, param);
    }

    public static class LogSinkImpl implements LogSink {
        public String tag;
        public static final Pattern CLASS_SUFFIX_PATTERN = Pattern.compile("(\\$\\d+)+$");

        public LogSinkImpl() {
        }

        @Override
        public void logThrowable(Throwable throwable) {
            if (isLoggable(Log.ERROR)) {
                if (throwable != null) {
                    Log.e(getTag(), throwable.getMessage(), throwable);
                }
            }
        }

        @Override
        public void setTag(String tag) {
            this.tag = tag;
        }

        @Override
        public void info(String message) {
            if (isLoggable(Log.INFO)) {
                Log.i(this.getTag(), message);
            }
        }

        @Override
        public void infoFormat(String format, Object... args) {
            if (isLoggable(Log.INFO)) {
                this.info(format(format, args));
            }

        }

        @Override
        public void error(String message) {
            if (isLoggable(Log.ERROR)) {
                Log.e(this.getTag(), message);
            }
        }

        @Override
        public void errorWithThrowable(Throwable throwable, String message) {
            if (isLoggable(Log.ERROR)) {
                Log.e(this.getTag(), message, throwable);
            }
        }

        @Override
        public void warn(String message) {
            if (isLoggable(Log.WARN)) {
                Log.w(this.getTag(), message);
            }
        }

        @Override
        public void warnFormat(String format, Object... args) {
            if (isLoggable(Log.WARN)) {
                this.warn(format(format, args));
            }
        }

        @Override
        public void debug(String message) {
            if (isLoggable(Log.DEBUG)) {
                Log.d(this.getTag(), message);
            }
        }

        @Override
        public void debugFormat(String format, Object... args) {
            if (isLoggable(Log.DEBUG)) {
                this.debug(format(format, args));
            }
        }

        @Override
        public void errorFormat(Throwable throwable, String format, Object... args) {
            if (isLoggable(Log.ERROR)) {
                errorWithThrowable(throwable, format(format, args));
            }
        }

        public static String format(String format, Object... args) {
            // Locale.US keeps number formatting independent of the device locale.
            return String.format(Locale.US, format, args);
        }

        public final String getClassTag(StackTraceElement element) {
            String tag = element.getClassName();
            Matcher matcher = CLASS_SUFFIX_PATTERN.matcher(tag);
            // Strips trailing $number suffixes of anonymous classes, e.g. "com.a.Foo$1$2" becomes
            // "com.a.Foo", then "Foo" once the package is cut.
            if (matcher.find()) {
                tag = matcher.replaceAll("");
            }
            tag = tag.substring(tag.lastIndexOf('.') + 1);
            // Android limits tags to 23 characters before API 24 (N).
            if (tag.length() > 23 && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return tag.substring(0, 23);
            }
            return tag;
        }

        public String getTag() {
            // A non-empty tag always wins; the stack lookup runs only while the tag is null or
            // empty.
            if (!TextUtils.isEmpty(this.tag)) {
                return this.tag;
            } else {
                StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();
                // The first frame outside the logger classes is the caller.
                for (StackTraceElement element : stackTrace) {
                    String className = element.getClassName();
                    if (!className.equals(Logger2.class.getName()) && !className.equals(LogSinkImpl.class.getName())) {
                        return this.getClassTag(element);
                    }
                }
                // Reached only when every frame belongs to the logger classes.
                throw new IllegalStateException("Synthetic stacktrace didn't have enough elements: are you using proguard?");
            }
        }
    }

    /**
     * LogSinkImpl checks each of these methods against Logger2.level before calling
     * android.util.Log.
     */
    public interface LogSink {
        void setTag(String tag);

        void info(String message);

        void infoFormat(String format, Object... args);

        void error(String message);

        void logThrowable(Throwable throwable);

        void errorWithThrowable(Throwable throwable, String message);

        void errorFormat(Throwable throwable, String format, Object... args);

        void warn(String message);

        void warnFormat(String format, Object... args);

        void debug(String message);

        void debugFormat(String format, Object... args);
    }
}
