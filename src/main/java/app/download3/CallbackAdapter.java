/*
 * Forwards HttpManager download events to a DownloadCallback. onDownloaded becomes onSuccess with
 * no extra arguments, and onError passes a null throwable.
 */
package app.download3;

import java.io.File;

import update2.HttpManager;

public class CallbackAdapter implements HttpManager.DownloadCallback {
    public final DownloadCallback callback;

    public CallbackAdapter(DownloadCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onProgress(float progress, long totalSize) {
        callback.onProgress(progress, totalSize);
    }

    @Override
    public void onStart() {
        callback.onStart();
    }

    @Override
    public void onDownloaded(File file) {
        callback.onSuccess(file);
    }

    @Override
    public void onError(int err, String msg) {
        callback.onError(err, msg, null);
    }

}
