package listener;

import model.DownloadInfo;

/**
 * Gets the progress of a download whose result is a T, on the main thread.
 */
public interface ProgressListener<T> {
    void onProgress(DownloadInfo progress);
}
