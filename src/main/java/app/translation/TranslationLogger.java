/*
 * Sink for translation log messages, each with a level name, the text and an optional cause.
 */
package app.translation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface TranslationLogger {
    void log(@NonNull String level, @NonNull String msg, @Nullable Throwable t);
}
