package model;

/**
 * State of one download as the converters report it: sizes in bytes, progress 0..100.
 */
public class DownloadInfo {
    public String url;
    public Object tag;
    public String fileName;
    public String filePath;
    /** 2: downloading. */
    public int status;
    /** -1 when the length is unknown. */
    public long totalSize;
    public long currentSize;
    public int progress;

    public interface ProgressCallback {
        void onProgressChanged(DownloadInfo info);
    }

    /**
     * Adds readLen bytes and tells the callback; with an unknown total the progress stays 0.
     */
    public static void changeProgress(DownloadInfo info, long readLen, ProgressCallback callback) {
        info.currentSize += readLen;
        if (info.totalSize > 0) {
            info.progress = (int) (info.currentSize * 100 / info.totalSize);
        }
        if (callback != null) {
            callback.onProgressChanged(info);
        }
    }
}
