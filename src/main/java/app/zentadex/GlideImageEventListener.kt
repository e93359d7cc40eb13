/*
 * Records per-image load metrics onto an image info entry that the inherited ApmImageEventListener
 * holds, looked up by key. Every method first fetches the entry with getImageInfo(key, null), and
 * if there is none it logs an error and returns without recording anything, so the entry must
 * already exist when these are called. formatData adjusts the entry according to the Glide
 * DataSource, setting stages that did not run to false or -1.0. The other methods copy decode
 * results, image and view sizes, and decoded memory size onto the same entry.
 */
package app.zentadex

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import app.image.monitor.ApmImageEventListener
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.dalveren.luban.base.logger.LLog

object GlideImageEventListener : ApmImageEventListener() {
  private const val TAG = "GlideApmImageEventListe"

  fun formatData(key: String, source: DataSource) {
    val imageInfo = getImageInfo(key, null)
    if (imageInfo == null) {
      LLog.e(TAG, "formatData, no find match imageInfo")
      return
    }
    // A remote fetch hit neither cache, so both cache flags are cleared and the memory-cache
    // timings are marked -1.0.
    if (source == DataSource.REMOTE) {
      // 无用信息
      imageInfo.setMemoryCache(false)
      imageInfo.setDiskCache(false)
      // 无用信息
      imageInfo.setMemoryCacheTime(-1.0)
      imageInfo.setMemoryCacheWaitTime(-1.0)
    }
    // A disk-cache hit skipped the network, so all three network timings are also set to -1.0.
    if (source == DataSource.DATA_DISK_CACHE || source == DataSource.RESOURCE_DISK_CACHE) {
      imageInfo.setDiskCache(true)
      imageInfo.setMemoryCache(false)
      // 无用信息
      imageInfo.setMemoryCacheTime(-1.0)
      imageInfo.setMemoryCacheWaitTime(-1.0)
      imageInfo.setNetworkTime(-1.0)
      imageInfo.setNetworkWaitTime(-1.0)
      imageInfo.setNetworkDecodeTime(-1.0)
    }
    // A memory-cache hit skipped decode, network and source loading entirely, so every one of
    // those stages is reset.
    if (source == DataSource.MEMORY_CACHE) {
      imageInfo.setMemoryCache(true)
      imageInfo.setDiskCache(false)
      // 无用信息
      imageInfo.setDecodeTime(-1.0)
      imageInfo.setDecodeStartTime(-1.0)
      imageInfo.setDecodeEndTime(-1.0)
      imageInfo.setNetworkTime(-1.0)
      imageInfo.setNetworkWaitTime(-1.0)
      imageInfo.setNetworkDecodeTime(-1.0)
      imageInfo.setSourceLoaded(false)
      imageInfo.setSourceLoadTime(-1.0)
      imageInfo.setSourceWaitTime(-1.0)
      imageInfo.setSourceProcessTime(-1.0)
      imageInfo.setSourceProcessed(false)
    }
    // These checks run after the source branches, so a skip flag overrides any timing left in
    // place, whatever the source.
    if (imageInfo.isSourceProcessSkipped()) {
      // 无用信息
      imageInfo.setSourceProcessTime(-1.0)
    }
    if (imageInfo.isNetworkDecodeSkipped()) {
      imageInfo.setNetworkDecodeTime(-1.0)
    }
  }

  /**
   * 标记当前图片是解码失败的状态
   */
  fun markDecodeError(key: String) {
    val imageInfo = getImageInfo(key, null)
    if (imageInfo == null) {
      LLog.e(TAG, "saveDecodeError, no find match imageInfo")
      return
    }
    imageInfo.setDecodeFailed(true)
  }

  /**
   * 仅仅只是记录解码失败的时候的日志
   */
  fun saveDecodeError(key: String, t: Throwable) {
    val imageInfo = getImageInfo(key, null)
    if (imageInfo == null) {
      LLog.e(TAG, "saveDecodeError, no find match imageInfo")
      return
    }
    imageInfo.setDecodeError(true)
    // A null message becomes the text "null" through Kotlin's nullable toString.
    imageInfo.setDecodeErrorMessage(t.message.toString())
  }

  fun saveImageInfo(key: String, width: Int, height: Int, type: String) {
    val imageInfo = getImageInfo(key, null)
    if (imageInfo == null) {
      LLog.e(TAG, "saveImageInfo, no find match imageInfo")
      return
    }
    imageInfo.setImageWidth(width)
    imageInfo.setImageHeight(height)
    imageInfo.setImageType(type)
  }

  fun saveMemoryInfo(key: String, resource: Any?) {
    val imageInfo = getImageInfo(key, null)
    if (imageInfo == null) {
      LLog.e(TAG, "saveMemoryInfo, no find match imageInfo")
      return
    }
    // A null or non-Resource argument fails the cast, and the catch swallows it, leaving the
    // memory size unset.
    try {
      val data = (resource as Resource<*>).get()
      // Any other payload type leaves the memory size unchanged.
      when (data) {
        is Bitmap -> {
          imageInfo.setBytesPerPixel(ImageUtils.bytesPerPixel(data))
          // For example, a 100x100 ARGB_8888 bitmap gives 4.0 bytes per pixel and 40000 bytes.
          imageInfo.setMemorySize(data.byteCount)
        }
        is GifDrawable -> imageInfo.setMemorySize(data.size)
        is BitmapDrawable -> imageInfo.setMemorySize(data.bitmap.byteCount)
      }
    } catch (ignore: Throwable) {
      // ignore
    }
  }

  fun saveViewInfo(key: String, width: Int, height: Int) {
    val imageInfo = getImageInfo(key, null)
    if (imageInfo == null) {
      LLog.e(TAG, "saveViewInfo, no find match imageInfo")
      return
    }
    imageInfo.setViewWidth(width)
    imageInfo.setViewHeight(height)
    // Called only after both dimensions are stored, so the listener sees the new width and height
    // together.
    imageInfo.onViewInfoUpdated()
  }
}
