/*
 * Stores image monitoring records keyed by URL in an expiring LRU cache built with 512, and stores
 * each record with an expiry argument of 10000. A null or empty URL makes every method do nothing,
 * and `getMonitor` returns null for it. Any Throwable from the cache is logged at debug level and
 * swallowed, so a failed lookup also returns null.
 */
package image.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.luban.base.logger.LLog;

import cache2.ExpiringLruCache;

import imagemonitor.ImageInfo2;

public class ImageMonitorPool {

  public ExpiringLruCache<String, ImageInfo2> cache = new ExpiringLruCache<>(512);

  @Nullable
  public ImageInfo2 getMonitor(@Nullable String url) {
    try {
      if (TextUtils.isEmpty(url)) {
        return null;
      }
      return cache.get(url);
    } catch (Throwable e) {
      LLog.INSTANCE.d("IMAGE_ImageMonitorPool", "getImageMonitorValue failed, " + e.getMessage());
      return null;
    }
  }

  public void putMonitor(@Nullable String url, @NonNull ImageInfo2 imageInfo) {
    try {
      if (TextUtils.isEmpty(url)) {
        return;
      }
      // The same URL overwrites its earlier record, and the third argument is the per-entry expiry
      // passed to the cache.
      cache.put(url, imageInfo, 10000L);
    } catch (Throwable e) {
      LLog.INSTANCE.d("IMAGE_ImageMonitorPool", "putImageMonitorValue failed, " + e.getMessage());
    }
  }

  public void removeMonitor(@Nullable String url) {
    try {
      if (TextUtils.isEmpty(url)) {
        return;
      }
      cache.remove(url);
    } catch (Throwable e) {
      LLog.INSTANCE.d("IMAGE_ImageMonitorPool", "removeImageMonitor failed, " + e.getMessage());
    }
  }
}
