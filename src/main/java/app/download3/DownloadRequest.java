/*
 * Carries the settings of one download as public fields: source url, target path and file name,
 * expected md5, overwrite flag, retry count and listener. The nested Builder collects the same
 * values through chained setters, and build copies them into a new request. Fields that are never
 * set keep Java defaults: null, false or 0.
 */
package app.download3;

public class DownloadRequest {
    public int retryCount = 0;
    public String url;
    public  String path;
    public  String fileName;
    public  String md5;
    public  boolean overwrite;
    public DownloadCallback listener;

    public static class Builder {
        public int retryCount;
        public String url;
        public  String path;
        public  String fileName;
        public  String md5;
        public  boolean overwrite;
        public DownloadCallback listener;

        /**
         * Each call creates a new request from the current values, so setter calls made afterwards
         * don't affect requests already built.
         */
        public DownloadRequest build() {
            DownloadRequest downloadRequest = new DownloadRequest();
            downloadRequest.retryCount = retryCount;
            downloadRequest.url = url;
            downloadRequest.path = path;
            downloadRequest.fileName = fileName;
            downloadRequest.md5 = md5;
            downloadRequest.overwrite = overwrite;
            downloadRequest.listener = listener;
            return downloadRequest;
        }

        public Builder setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        public Builder setListener(DownloadCallback listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public DownloadRequest.Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public DownloadRequest.Builder setPath(String path) {
            this.path = path;
            return this;
        }


        public DownloadRequest.Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public DownloadRequest.Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
