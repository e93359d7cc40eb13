/*
 * Describes one image load: the URL, a MIME type guessed from its suffix, and a cache key derived
 * from the URL by KeyUtils.generate.
 */
package image.loader;

import android.text.TextUtils;

public class ImageRequest {
    public String url;
    public String mimeType;
    public String cacheKey;
    public String charset = "utf-8";

    public ImageRequest(String url) {
        this.url = url;
        this.mimeType = resolveMimeType(url);
        // An empty or null URL leaves cacheKey null.
        if(!TextUtils.isEmpty(url)) this.cacheKey = image.util.KeyUtils.generate(url);
    }

    // 通过链接后缀区分类型
    public final String resolveMimeType(String url) {
        String mime = null;
        // Only all-lowercase or all-uppercase suffixes match; e.g. "pic.JPG" gives image/jpeg,
        // "pic.Png" falls through to text/plain, and an empty URL gives null.
        if (!(TextUtils.isEmpty(url))) {
            if (url.endsWith(".png") || url.endsWith(".PNG")) {
                mime = "image/png";
            } else if (url.endsWith(".bmp") || url.endsWith(".BMP")) {
                mime = "image/bmp";
            } else if (url.endsWith(".jpeg") || url.endsWith(".JPEG")
                    || url.endsWith(".jpg") || url.endsWith(".JPG")) {
                mime = "image/jpeg";
            } else if (url.endsWith(".gif") || url.endsWith(".GIF")) {
                mime = "image/gif";
            } else {
                mime = "text/plain";
            }
        }
        return mime;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getUrl()
    {
        return url;
    }

    public String getCacheKey() {
        return cacheKey;
    }
}
