/*
 * Settings the image loader reads: an on/off switch, a URL filter, a memory cache, a DiskCache
 * (getMemoryConfig), an ImageDownloader (getDiskConfig), a cache directory and a size limit.
 */
package image.loader;

import java.io.File;

import app.memory2.Cache2;

public interface ImageConfig {

    boolean isEnabled();
    // 获取requestfilter
    image.filter.RequestFilter getRequestFilter();
    // 获取内存缓存
    Cache2 getMemoryCache();
    image.disk.DiskCache getMemoryConfig();
    image.net.ImageDownloader getDiskConfig();
    // 获取缓存目录

    File getCacheDir();
    // 获取文件缓存的最大值
    long getMaxSize();
}
