package app.util;

import app.translation.TranslationStore;

/**
 * String values in the translation store (TranslationStore.init must have run).
 */
public final class PrefsUtils {

    public static void putString(String key, String value) {
        TranslationStore.preferences.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return TranslationStore.preferences.getString(key, defValue);
    }
}
