package com.dalveren.shpssdk.net.transport.callback;

/**
 * Upload progress of one file part: index counts the files written so far, count the bytes
 * written of it and contentLength its size.
 */
public interface ProgressListener {

    void onProgress(int index, long count, long contentLength);
}
