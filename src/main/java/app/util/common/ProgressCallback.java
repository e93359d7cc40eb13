/*
 * Receives progress values as a float, plus an error or a success signal.
 */
package app.util.common;

public interface ProgressCallback {

    void onProgress(float progress);

    void onError(Throwable throwable);

    void onSuccess();
}
