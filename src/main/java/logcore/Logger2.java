package logcore;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import kotlin.jvm.functions.Function0;

/**
 * The app's logger facade. Every entry goes to the configured {@link LogWriter} (set by
 * {@link #init}, from LoggerMgr); log uploads go through the configured {@link UploadHandler}.
 */
public final class Logger2 {

    public static volatile String defaultTag = "Logger";
    public static volatile LogWriter writer = LogDefaults.defaultWriter;
    public static volatile UploadHandler uploadHandler = LogDefaults.defaultUploadHandler;

    private Logger2() {
    }

    public static void init(String tag, LogWriter logWriter, UploadHandler handler) {
        if (tag != null) {
            defaultTag = tag;
        }
        writer = logWriter != null ? logWriter : LogDefaults.defaultWriter;
        uploadHandler = handler != null ? handler : LogDefaults.defaultUploadHandler;
    }

    /**
     * Hands the upload config (JSON) to the upload handler, which uploads the matching log files.
     */
    public static void upload(Context context, String config) {
        uploadHandler.loadConfig(context, config);
    }

    public static void log(int priority, String tag, String message, Throwable throwable) {
        LogWriter current = writer;
        if (current == null || !current.isLoggable(priority)) {
            return;
        }
        Thread thread = Thread.currentThread();
        String threadName = thread == Looper.getMainLooper().getThread() ? "main" : thread.getName();
        current.writeLog(priority, tag == null ? defaultTag : tag, threadName, String.valueOf(message), throwable);
    }

    /** Lazy forms: the message is built only when the writer takes the level. */
    public static void logLazy(int priority, String tag, Function0<?> message) {
        LogWriter current = writer;
        if (current != null && current.isLoggable(priority)) {
            log(priority, tag, String.valueOf(message.invoke()), null);
        }
    }

    public static void verbose(String tag, Function0<?> message) { logLazy(Log.VERBOSE, tag, message); }
    public static void debug(String tag, Function0<?> message) { logLazy(Log.DEBUG, tag, message); }
    public static void info(String tag, Function0<?> message) { logLazy(Log.INFO, tag, message); }
    public static void warn(String tag, Function0<?> message) { logLazy(Log.WARN, tag, message); }
    public static void error(String tag, Function0<?> message) { logLazy(Log.ERROR, tag, message); }
    public static void i(String tag, Function0<?> message) { info(tag, message); }
    public static void debugLazy(String tag, Function0<?> message) { debug(tag, message); }
    public static void infoLazy(String tag, Function0<?> message) { info(tag, message); }
    public static void d(Function0<?> message) { logLazy(Log.DEBUG, defaultTag, message); }
    public static void w(Function0<?> message) { logLazy(Log.WARN, defaultTag, message); }

    public static void verbose(String message) { log(Log.VERBOSE, defaultTag, message, null); }
    public static void verbose(String tag, String message) { log(Log.VERBOSE, tag, message, null); }
    public static void verbose(String tag, String message, Throwable t) { log(Log.VERBOSE, tag, message, t); }

    public static void debug(String message) { log(Log.DEBUG, defaultTag, message, null); }
    public static void debug(String tag, String message) { log(Log.DEBUG, tag, message, null); }
    public static void debug(String tag, String message, Throwable t) { log(Log.DEBUG, tag, message, t); }

    public static void info(String message) { log(Log.INFO, defaultTag, message, null); }
    public static void info(String tag, String message) { log(Log.INFO, tag, message, null); }
    public static void info(String tag, String message, Throwable t) { log(Log.INFO, tag, message, t); }

    public static void warn(String message) { log(Log.WARN, defaultTag, message, null); }
    public static void warn(String tag, String message) { log(Log.WARN, tag, message, null); }
    public static void warn(String tag, String message, Throwable t) { log(Log.WARN, tag, message, t); }

    public static void error(String message) { log(Log.ERROR, defaultTag, message, null); }
    public static void error(String tag, String message) { log(Log.ERROR, tag, message, null); }
    public static void error(String tag, String message, Throwable t) { log(Log.ERROR, tag, message, t); }
    public static void error(String tag, Throwable t) { log(Log.ERROR, tag, "", t); }

    public static void v(String tag, String message) { verbose(tag, message); }
    public static void d(String message) { debug(message); }
    public static void d(String tag, String message) { debug(tag, message); }
    public static void i(String tag, String message) { info(tag, message); }
    public static void w(String tag, String message) { warn(tag, message); }
    public static void e(String message) { error(message); }
    public static void e(String tag, String message) { error(tag, message); }
    public static void e(String tag, String message, Throwable t) { error(tag, message, t); }

    public static void log(String message) { info(message); }
    public static void log(String tag, String message) { info(tag, message); }
    public static void print(String tag, String message) { info(tag, message); }
    public static void logMessage(String message) { info(message); }
    public static void logInfo(String message) { info(message); }
    public static void logInfo(String tag, String message) { info(tag, message); }
    public static void infoWithTag(String tag, String message) { info(tag, message); }
    public static void debugWithTag(String tag, String message) { debug(tag, message); }
    public static void logWarning(String tag, String message) { warn(tag, message); }
    public static void logError(String message) { error(message); }
    public static void logError(String tag, String message) { error(tag, message); }
    public static void errorWithTag(String tag, String message) { error(tag, message); }
    public static void errorWithThrowable(String tag, String message, Throwable t) { error(tag, message, t); }
    public static void logTagged(String tag, String message, Throwable t) { error(tag, message, t); }
    public static void exception(String tag, Throwable t) { error(tag, t); }
    public static void exception(String tag, String message, Throwable t) { error(tag, message, t); }
    public static void logException(String tag, Throwable t) { error(tag, t); }
    public static void logException(String tag, String message, Throwable t) { error(tag, message, t); }
    public static void fatal(String tag, String message, Throwable t) { log(Log.ASSERT, tag, message, t); }

    /** A user action worth keeping in the log. */
    public static void track(String message) { info("track", message); }

    /** An event with its counters, written as one line. */
    public static void trackEvent(String event, String message, int count, int total, long code, boolean realtime) {
        info(event, message + " count=" + count + " total=" + total + " code=" + code + " realtime=" + realtime);
    }
}
