/*
 * A static logging facade that formats messages and hands them, with process and thread ids, to a
 * swappable LogPrinter. The static initializer builds a default printer that writes to
 * android.util.Log and makes it active. It also captures a one-line device description from Build
 * fields and creates an empty extras map. Each level has a plain method that delegates to its
 * Format variant with null args. Each Format variant checks the active printer's level, formats
 * only when args are non-null, and replaces a null result with an empty string.
 */
package app.log4;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalveren.apm.base.api.log.LogLevel;

import java.util.HashMap;
import java.util.Map;

public class Logger2 {
    /**
     * Every log call goes through this printer; while it is null, all logging calls return without
     * output.
     */
    public static LogPrinter activePrinter;
    /**
     * The default printer created in the static block; activePrinter starts out as this same
     * object.
     */
    public static LogPrinter printer;
    public static final String deviceInfo;
    /**
     * Threshold held as a LogLevel ordinal, starting at LEVEL_VERBOSE's; a message is emitted when
     * this value is at or below the message level's ordinal.
     */
    public static int level;
    public static Map<String, Object> extras;

    static {
        level = LogLevel.LEVEL_VERBOSE.ordinal();
        printer = new LogPrinter() {
            public Handler mainHandler = new Handler(Looper.getMainLooper());

            @Override
            public void debug(long timestamp, String tag, String file, String function, int line, int pid, long tid, long mainTid, String logContent) {
                // The threshold is checked again here, so a direct call on this printer is
                // filtered too.
                if (Logger2.getLevel() <= LogLevel.LEVEL_DEBUG.ordinal())
                    Log.d(tag, logContent);
            }

            @Override
            public int getLevel(long timestamp) {
                // Returns the static level, so the facade's gate and this printer compare against
                // the same threshold.
                return Logger2.getLevel();
            }

            @Override
            public void error(long timestamp, String tag, String file, String function, int line, int pid, long tid, long mainTid, String logContent) {
                if (Logger2.getLevel() <= LogLevel.LEVEL_ERROR.ordinal())
                    Log.e(tag, logContent);
            }

            @Override
            public void verbose(long timestamp, String tag, String file, String function, int line, int pid, long tid, long mainTid, String logContent) {
                if (Logger2.getLevel() <= LogLevel.LEVEL_VERBOSE.ordinal())
                    Log.v(tag, logContent);
            }

            @Override
            public void warn(long timestamp, String tag, String file, String function, int line, int pid, long tid, long mainTid, String logContent) {
                if (Logger2.getLevel() <= LogLevel.LEVEL_WARNING.ordinal())
                    Log.w(tag, logContent);
            }
        };
        activePrinter = printer;

        StringBuilder infoBuilder = new StringBuilder();
        // Any Throwable while reading Build fields is printed, and whatever was appended so far
        // still becomes deviceInfo, so class initialization does not fail.
        try {
            // Builds text shaped like VERSION.RELEASE:[a] VERSION.CODENAME:[b] ... USER:[z], where
            // each closing bracket comes from the next append's leading "]".
            infoBuilder.append("VERSION.RELEASE:[" + Build.VERSION.RELEASE);
            infoBuilder.append("] VERSION.CODENAME:[" + Build.VERSION.CODENAME);
            infoBuilder.append("] VERSION.INCREMENTAL:[" + Build.VERSION.INCREMENTAL);
            infoBuilder.append("] BOARD:[" + Build.BOARD);
            infoBuilder.append("] DEVICE:[" + Build.DEVICE);
            infoBuilder.append("] DISPLAY:[" + Build.DISPLAY);
            infoBuilder.append("] FINGERPRINT:[" + Build.FINGERPRINT);
            infoBuilder.append("] HOST:[" + Build.HOST);
            infoBuilder.append("] MANUFACTURER:[" + Build.MANUFACTURER);
            infoBuilder.append("] MODEL:[" + Build.MODEL);
            infoBuilder.append("] PRODUCT:[" + Build.PRODUCT);
            infoBuilder.append("] TAGS:[" + Build.TAGS);
            infoBuilder.append("] TYPE:[" + Build.TYPE);
            infoBuilder.append("] USER:[" + Build.USER + "]");
        } catch (Throwable t) {
            t.printStackTrace();
        }
        deviceInfo = infoBuilder.toString();

        extras = new HashMap<>();
    }

    public static void debug(String tag, String logContent) {
        debugFormat(tag, logContent, null);
    }

    public static void debugFormat(String tag, String logContent, Object... args) {
        if (activePrinter != null
                && activePrinter.getLevel(0) <= LogLevel.LEVEL_DEBUG.ordinal()) {
            String content;
            // With null args, as from debug, logContent is used as-is, so a literal percent sign
            // is not read as a format specifier; with args, String.format throws on a malformed
            // pattern.
            if (args != null) {
                content = String.format(logContent, args);
            } else {
                content = logContent;
            }
            // Null arises only on the unformatted path with a null logContent; the printer
            // receives an empty string instead.
            if (content == null) {
                content = "";
            }
            // Timestamp, file, function and line are sent as 0 or empty; pid, calling thread id
            // and main-thread id are read at call time.
            activePrinter.debug(0
                    , tag,
                    "",
                    "",
                    0,
                    android.os.Process.myPid(),
                    Thread.currentThread().getId(),
                    Looper.getMainLooper().getThread().getId(),
                    content);
        }
    }

    public static void error(String tag, String logContent) {
        errorFormat(tag, logContent, null);
    }

    public static void errorFormat(String tag, String logContent, Object... args) {
        if (activePrinter != null
                && activePrinter.getLevel(0) <= LogLevel.LEVEL_ERROR.ordinal()) {
            String content;
            if (args != null) {
                content = String.format(logContent, args);
            } else {
                content = logContent;
            }
            if (content == null) {
                content = "";
            }
            activePrinter.error(0
                    , tag,
                    "",
                    "",
                    0,
                    android.os.Process.myPid(),
                    Thread.currentThread().getId(),
                    Looper.getMainLooper().getThread().getId(),
                    content);
        }
    }

    /**
     * The default printer calls this for every message it receives.
     */
    public static int getLevel() {
        return level;
    }

    public static void verbose(String tag, String logContent) {
        verboseFormat(tag, logContent, null);
    }

    public static void verboseFormat(String tag, String logContent, Object... args) {
        if (activePrinter != null
                && activePrinter.getLevel(0) <= LogLevel.LEVEL_VERBOSE.ordinal()) {
            String content;
            if (args != null) {
                content = String.format(logContent, args);
            } else {
                content = logContent;
            }
            if (content == null) {
                content = "";
            }
            activePrinter.verbose(
                    0,
                    tag,
                    "",
                    "",
                    0,
                    android.os.Process.myPid(),
                    Thread.currentThread().getId(),
                    Looper.getMainLooper().getThread().getId(),
                    content);
        }
    }

    public static void warn(String tag, String logContent) {
        warnFormat(tag, logContent, null);
    }

    public static void warnFormat(String tag, String logContent, Object... args) {
        if (activePrinter != null
                && activePrinter.getLevel(0) <= LogLevel.LEVEL_WARNING.ordinal()) {
            String content;
            if (args != null) {
                content = String.format(logContent, args);
            } else {
                content = logContent;
            }
            if (content == null) {
                content = "";
            }
            activePrinter.warn(0,
                    tag,
                    "",
                    "",
                    0,
                    android.os.Process.myPid(),
                    Thread.currentThread().getId(),
                    Looper.getMainLooper().getThread().getId(),
                    content);
        }
    }

    /**
     * Implementations receive each message that passes the facade's check, and getLevel supplies
     * the threshold for that check.
     */
    public interface LogPrinter {
        void warn(long timestamp, String tag, String file, String function, int line, int pid, long tid, long mainTid, String logContent);

        int getLevel(long timestamp);

        void verbose(long timestamp, String tag, String file, String function, int line, int pid, long tid, long mainTid, String logContent);

        void error(long timestamp, String tag, String file, String function, int line, int pid, long tid, long mainTid, String logContent);

        void debug(long timestamp, String tag, String file, String function, int line, int pid, long tid, long mainTid, String logContent);
    }
}
