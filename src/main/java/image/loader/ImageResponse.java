/*
 * Result holder for an image load, carrying the URL, a stream or byte array, a charset and whether
 * the loader treated it as cached.
 */
package image.loader;

import java.io.InputStream;

public class ImageResponse {
    public String url;
    public InputStream stream;
    public byte[] bytes;
    /**
     * ImageLoader sets false on memory hits and true on disk hits; only unflagged network results
     * enter the memory cache.
     */
    public boolean isCached = false;
    public String charset = "utf-8";

    public byte[] getBytes() {
        return bytes;
    }

    public String getCharset() {
        return charset;
    }

    public InputStream getStream() {
        return stream;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCached() {
        return isCached;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    public void setCached(boolean cached) {
        this.isCached = cached;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
