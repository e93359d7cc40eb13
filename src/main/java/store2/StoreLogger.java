/*
 * Level-gated debug logger with one lazily created shared instance.
 */
package store2;

import android.util.Log;

public class StoreLogger {

    public int logLevel = 0;

    public static void log(final int level, String message) {
        // With the default logLevel of 0, only messages at level 0 or below are written.
        if(level <= LoggerHolder.instance.logLevel) {
            Log.d("Common Store Framework", message);
        }
    }

    public static final class LoggerHolder {
        public static StoreLogger instance = new StoreLogger();
    }
}
