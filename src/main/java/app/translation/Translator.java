/*
 * Translation backend for DynamicTranslation. translate may return null, update refreshes it on
 * init and on each timer tick, and setLanguage switches language.
 */
package app.translation;

import androidx.annotation.Nullable;

public interface Translator {
    @Nullable
    String translate(String text);

    void update();

    void setLanguage(String language);
}
