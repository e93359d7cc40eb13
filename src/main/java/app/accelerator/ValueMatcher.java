package app.accelerator;

import androidx.annotation.NonNull;

/**
 * value helper which is used to compare object.
 */
public class ValueMatcher {
    /**
     * target is mismatch with actual.
     *
     * @param value target of value
     * @param str   actual of string format
     * @return {@code true} if mismatch otherwise {@code false}.
     */
    public static boolean isMismatch(@NonNull Object value, @NonNull String str) {
        // How values are compared depends on the configured type. Strings compare ignoring case;
        // numbers parse str as that same type. A parse failure or any other type counts as a
        // mismatch. For example, Double 1.0 against "1" matches, while Integer 1 against "1.0"
        // fails to parse and mismatches.
        try {
            if (value instanceof String) {
                return !((String) value).equalsIgnoreCase(str);
            } else if (value instanceof Double) {
                // One side is primitive, so this is a numeric comparison, not a reference
                // comparison. NaN never matches.
                return ((Double) value) != Double.parseDouble(str);
            } else if (value instanceof Float) {
                return ((Float) value) != Float.parseFloat(str);
            } else if (value instanceof Long) {
                return ((Long) value) != Long.parseLong(str);
            } else if (value instanceof Integer) {
                return ((Integer) value) != Integer.parseInt(str);
            } else if (value instanceof Short) {
                return ((Short) value) != Short.parseShort(str);
            } else if (value instanceof Byte) {
                return ((Byte) value) != Byte.parseByte(str);
            } else if (value instanceof Boolean) {
                // parseBoolean does not throw; any text other than "true" (ignoring case) reads as
                // false.
                return ((Boolean) value) != Boolean.parseBoolean(str);
            }
        } catch (Throwable ignored) {
        }
        return true;
    }
}
