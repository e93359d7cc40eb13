/*
 * Small helpers for image metrics. They estimate bytes per pixel from a Bitmap config, pull an
 * HTTP URL string out of a Glide load model, and read the current memory-cache size through a
 * settable MemoryCache.
 */
package app.zentadex

import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import com.bumptech.glide.load.engine.cache.MemoryCache
import com.bumptech.glide.load.model.GlideUrl
import java.net.URL

object ImageUtils {
  /**
   * getCacheSize returns -1 while this is unassigned.
   */
  var cacheSizeProvider: MemoryCache? = null

  fun bytesPerPixel(bitmap: Bitmap?): Double {
    bitmap ?: return 0.0
    val config = bitmap.config
    // RGBA_F16 is only matched on API 26 and above. Unlisted configs, or a null config, give -1.0.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      when (config) {
        Bitmap.Config.ALPHA_8 -> 1.0
        Bitmap.Config.RGB_565, Bitmap.Config.ARGB_4444 -> 2.0
        Bitmap.Config.ARGB_8888 -> 4.0
        Bitmap.Config.RGBA_F16 -> 8.0
        else -> -1.0
      }
    } else {
      when (config) {
        Bitmap.Config.ALPHA_8 -> 1.0
        Bitmap.Config.RGB_565, Bitmap.Config.ARGB_4444 -> 2.0
        Bitmap.Config.ARGB_8888 -> 4.0
        else -> -1.0
      }
    }
  }

  fun Any?.toUrlString(): String? {
    return when (this) {
      is GlideUrl -> toStringUrl()
      is String -> this
      is Uri -> toString()
      is URL -> toString()
      else -> null
    }
  }

  fun getHttpUrl(source: Any?): String? {
    source ?: return null
    val sourceUrl = source.toUrlString() ?: return null
    if (sourceUrl.trim().startsWith("http") || sourceUrl.trim().startsWith("https")) {
      return sourceUrl
    }
    return null
  }

  fun getCacheSize(): Long {
    return cacheSizeProvider?.getCurrentSize() ?: -1L
  }
}
