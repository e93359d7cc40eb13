/*
 * Listener for one download: progress with total size, start, success with the file, and failure
 * with a code, message and optional cause.
 */
package app.download3;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

public interface DownloadCallback {
    void onProgress(float progress, long total);

    void onStart();

    void onSuccess(File file, @Nullable Object... args);

    void onError(int code, @NonNull String error, @Nullable Throwable throwable, @Nullable Object... args);
}
