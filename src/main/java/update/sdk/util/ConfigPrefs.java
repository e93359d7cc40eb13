/*
 * Keeps update settings in one private SharedPreferences file. getPreferences turns any Throwable
 * into null, so getString then returns the caller's default and putString does nothing.
 */
package update.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ConfigPrefs {

    public static String getString(@NonNull Context context, String key, @Nullable String defaultValue) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return defaultValue;
        }
        return preferences.getString(key, defaultValue);
    }

    /**
     * 异步存储
     */
    public static void putString(@NonNull Context context, String key, @Nullable String value) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences == null) {
            return;
        }
        // apply() updates the in-memory map at once and writes the file in the background, so a
        // getString right after already sees the new value.
        preferences.edit().putString(key, value).apply();
    }

    @Nullable
    public static SharedPreferences getPreferences(@NonNull Context context) {
        try {
            return context.getSharedPreferences("update_app_config.xml", Context.MODE_PRIVATE);
        } catch (Throwable throwable){
            return null;
        }
    }

}
