/*
 * Receives throwables that DynamicTranslation.reportException forwards, and anything it throws is
 * swallowed there.
 */
package app.translation;

import androidx.annotation.NonNull;

public interface ExceptionListener {
    void onException(@NonNull Throwable throwable);
}
