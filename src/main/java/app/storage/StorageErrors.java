/*
 * Builds React Native error maps that carry a message and an optional key; three shortcuts supply
 * fixed messages.
 */
package app.storage;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class StorageErrors {
    public static WritableMap createError(String key, String value) {
        WritableMap errorMap = Arguments.createMap();
        errorMap.putString("message", value);
        // A null key leaves the map with only the message entry, rather than adding a null key
        // entry.
        if (key != null) {
            errorMap.putString("key", key);
        }
        return errorMap;
    }

    public static WritableMap databaseError(String key) {
        return createError(key, "Database Error");
    }

    public static WritableMap invalidKeyError(String key) {
        return createError(key, "Invalid key");
    }

    public static WritableMap invalidValueError(String key) {
        return createError(key, "Invalid Value");
    }
}
