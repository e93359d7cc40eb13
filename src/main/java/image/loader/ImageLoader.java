/*
 * Serves an image for a URL by trying three sources in turn: an in-process response cache, a
 * stream cache looked up by the request's cache key, then a download saved to a file in the
 * configured cache directory. One shared instance is created lazily and reads its config from the
 * SDK options once, at construction. load returns the first non-null response, or null when the
 * URL is empty, loading is disabled or the request filter rejects the URL. Fresh downloads go into
 * the memory cache, so a repeat of the same key is answered at the first step.
 */
package image.loader;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.InputStream;

public class ImageLoader {
    /**
     * volatile makes sure another thread never sees a half-built instance through the unlocked
     * first check in getInstance.
     */
    public static volatile ImageLoader instance;
    public ImageConfig config;
    public image.net.ImageDownloader diskCache;

    public ImageLoader() {
        config = image.sdk.ImageSdk.getInstance().getOptions().getImageConfig();
        // When the SDK supplies no config, diskCache stays null and loadFromNetwork returns null.
        diskCache = config != null ? config.getDiskConfig() : null;
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                // Checked again under the lock, so two threads that both passed the first check
                // still create only one instance.
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public ImageResponse load(String url) {
        // Null and empty URLs return here, before config is touched.
        if(TextUtils.isEmpty(url)) return null;
        if(config == null) {
            config = new image.config.DefaultImageConfig();
        }

        // 当前是否开启了图片加载
        if(!config.isEnabled()) return null;

        // 校验当前是否支持处理该图片的加载
        if(!config.getRequestFilter().accept(url)) return null;

        ImageRequest request = new ImageRequest(url);
        ImageResponse response = loadFromMemory(request);
        if(response != null) {
            if(image.sdk.ImageSdk.getInstance().getOptions().isDevMode()) {
                image.util.ImageLog.debug("getResourceFromMemory success");
            }
            return response;
        }

        response = loadFromDisk(request);
        if(response != null) {
            if(image.sdk.ImageSdk.getInstance().getOptions().isDevMode()) {
                image.util.ImageLog.debug("getResourceFromDisk success");
            }
            return response;
        }

        response = loadFromNetwork(request);
        if(response != null) {
            if(image.sdk.ImageSdk.getInstance().getOptions().isDevMode()) {
                image.util.ImageLog.debug("getResourceFromNetwork success");
            }
            return response;
        }

        return null;
    }

    public final void ensureCacheDir() {
        File dir = config.getCacheDir();
        if (dir != null && !dir.exists()) {
            // mkdir creates only the last directory of the path and its boolean result is ignored,
            // so a missing parent leaves no directory.
            dir.mkdir();
        }
    }

    public final ImageResponse loadFromMemory(@NonNull ImageRequest request) {
        if(config != null && config.getMemoryCache() != null) {
            ImageResponse response = config.getMemoryCache().get(request.getCacheKey());
            if(response != null) {
                // Memory hits are marked not cached, while stream hits in loadFromDisk are marked
                // cached.
                response.setCached(false);
                return response;
            }
        }

        return null;
    }

    public final ImageResponse loadFromDisk(@NonNull ImageRequest request) {
        ImageResponse response = new ImageResponse();
        // The url field carries the MIME type, as ImageDownloader sets it: the web screen hands it to
        // WebResourceResponse.
        response.setUrl(request.getMimeType());
        // config is used without a null check; load replaces a null config before it gets here.
        if(config.getMemoryConfig() != null) {
            InputStream stream = config.getMemoryConfig().get(request.getCacheKey());
            if(stream != null) {
                response.setCached(true);
                response.setStream(stream);
                return response;
            }
        }

        return null;
    }

    public final ImageResponse loadFromNetwork(@NonNull ImageRequest request) {
        if(diskCache != null) {
            // 会检查是否存在缓存目录，不存在则创建
            ensureCacheDir();
            // 获取文件缓存的地址
            String filePath = buildFilePath(request);
            // filePath is null when the cache key is empty or there is no cache dir, and it is
            // passed on as is.
            ImageResponse response = diskCache.download(request.getUrl(), filePath, config.getMaxSize());
            if(response != null) {
                // Only responses not flagged cached are stored, keyed the same way loadFromMemory
                // reads them.
                if(!response.isCached() && config.getMemoryCache() != null) {
                    config.getMemoryCache().put(request.getCacheKey(), response);
                }
                return response;
            }
        }

        return null;
    }

    // 获取文件缓存的地址
    public final String buildFilePath(@NonNull ImageRequest request) {
        String name = null;
        if(!TextUtils.isEmpty(request.getCacheKey()) && config.getCacheDir() != null) {

            // For cache dir /data/cache and key abc, the path is /data/cache/abc.
            return config.getCacheDir().getAbsoluteFile() + File.separator + request.getCacheKey();
        }
        // name is still null here, so a missing key or directory yields null.
        return name;
    }

}
