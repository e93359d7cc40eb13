/*
 * Parses a decimal long, returning defaultValue for null, empty or unparseable text, e.g. "12a"
 * gives defaultValue.
 */
package app.json;

import android.text.TextUtils;

public class ParseUtils {
    public static long parseLong(String str, long defaultValue) {
        if (TextUtils.isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(str);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
