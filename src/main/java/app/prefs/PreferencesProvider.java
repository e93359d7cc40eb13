/*
 * Supplies SharedPreferences by a file name that may be null, after init has received a Context.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

public interface PreferencesProvider {
    void init(Context context);

    SharedPreferences getSharedPreferences(@Nullable String file);
}
