/*
 * Null-safe emptiness check, where null and zero-length both count as empty.
 */
package app.nativeloader;

public final class StringUtils {

    public static boolean isEmpty(CharSequence txt) {
        return txt == null || txt.length() == 0;
    }

}
