/*
 * Reads and writes strings in a private SharedPreferences file, opened by a given name or a
 * package-derived default.
 */
package app.device2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class PreferenceStore {

    public static PreferenceStore instance;
    public SharedPreferences prefs;

    public PreferenceStore(@NonNull Context context) {
        // The default file name is the package name plus "_preference", e.g. "a.b_preference".
        this.prefs = context.getSharedPreferences(context.getPackageName() + "_preference", Context.MODE_PRIVATE);
    }

    public PreferenceStore(@NonNull Context context, @NonNull String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(@NonNull Context context) {
        // Each call builds a new store and overwrites the static instance.
        instance = new PreferenceStore(context.getApplicationContext());
        return instance;
    }

    public static PreferenceStore getNamedInstance(@NonNull Context context, @NonNull String name) {
        instance = new PreferenceStore(context.getApplicationContext(), name);
        return instance;
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk asynchronously, with no failure
        // reported.
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String default_value) {
        return prefs.getString(key, default_value);
    }

}
