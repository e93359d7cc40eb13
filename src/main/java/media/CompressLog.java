/*
 * Thin wrappers that send debug and error messages to Android's Log.
 */
package media;

import android.util.Log;

public final class CompressLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
