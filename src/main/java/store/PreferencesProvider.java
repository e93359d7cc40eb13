/*
 * A ContextInitializer that also returns SharedPreferences by name, where the name may be null.
 */
package store;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

public interface PreferencesProvider extends ContextInitializer {
    SharedPreferences getPreferences(@Nullable String name);
}
