/*
 * A lazily created singleton over the private "language_info" SharedPreferences file, giving
 * LanguageHelper string reads and writes.
 */
package language;

import android.content.Context;
import android.content.SharedPreferences;

public class LanguageStorage {
    public static volatile LanguageStorage instance;
    public SharedPreferences preferences;

    /**
     * The context is used only on the first call; later calls return the existing instance
     * whatever context they pass.
     */
    public static LanguageStorage getStorage(Context context) {
        if (instance == null) {
            synchronized (LanguageStorage.class) {
                if (instance == null) {
                    instance = new LanguageStorage(context);
                }
            }
        }
        return instance;
    }

    public LanguageStorage(Context context) {
        preferences = context.getSharedPreferences("language_info", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so no
        // success result reaches the caller.
        preferences.edit().putString(key, value).apply();
    }
}
