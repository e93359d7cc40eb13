package com.dalveren.react.sdk.net.download;

/**
 * A file to fetch: its URL and where to save it (folder and file name).
 */
public class DownloadRequest {
    private final String url;
    private final String savePath;
    private final String fileName;

    public DownloadRequest(String url, String savePath, String fileName) {
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String toString() {
        return "DownloadRequest{url='" + url + "', savePath='" + savePath + "', fileName='" + fileName + "'}";
    }
}
