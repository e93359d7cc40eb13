/*
 * Declares only a callback interface that reports an error with its file, method and optional
 * throwable.
 */
package update2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ErrorLogger {
    public static interface ErrorListener {
        void onError(@NonNull String file, @NonNull String method, @Nullable Throwable throwable);
    }
}
