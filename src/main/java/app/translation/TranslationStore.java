package app.translation;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences file that keeps the translation hashes between runs.
 */
public final class TranslationStore {
    public static volatile SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getSharedPreferences("dynamic_translation", Context.MODE_PRIVATE);
    }
}
