package com.dalveren.react.sdk.net.download;

/**
 * Download events; override the ones you need. They come on the download thread.
 */
public class SimpleDownloadListener {
    public void onStart(String url) {
    }

    public void onProgress(long process, long total) {
    }

    public void onSuccess(String url, String file) {
    }

    public void onFail(String message) {
    }
}
