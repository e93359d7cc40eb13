/*
 * Captures an activity screenshot and turns it into a Base64 JPEG string that stays under a size
 * limit. The callback from ScreenUtils is bridged into a suspend function. The bitmap is halved in
 * scale, compressed at quality 50 and encoded without line wraps. An empty string is returned for
 * a null bitmap, any thrown error, or an oversized result.
 */
package area

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Base64
import androidx.annotation.WorkerThread
import com.dalveren.luban.base.logger.LLog
import java.io.ByteArrayOutputStream
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import screen.ScreenUtils

class ScreenShotCapturer {

    fun toBase64(bitmap: Bitmap): String {
        try {
            val resized = resize(bitmap)
            val jpegBytes = toJpegBytes(resized)
            val base64Text = Base64.encodeToString(jpegBytes, Base64.NO_WRAP)
            return limitSize(base64Text)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return NULL_STRING
    }

    private fun toJpegBytes(bitmap: Bitmap): ByteArray {
        ByteArrayOutputStream().use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, it)
            return it.toByteArray()
        }
    }

    @WorkerThread
    suspend fun captureScreenshot(activity: Activity): String {
        LLog.d(TAG_SCREEN_SHOT, "Capturing screenshot bitmap...")
        // Suspends until the callback fires; a second resume on the same continuation would throw
        // IllegalStateException.
        val bitmap = suspendCoroutine<Bitmap?> { continuation ->
            ScreenUtils().captureScreenshot(activity) { bitmap, _ ->
                continuation.resume(bitmap)
            }
        }
        if (bitmap == null) {
            LLog.d(TAG_SCREEN_SHOT, "Fail to capture screenshot, bitmap is null.")
            return NULL_STRING
        }
        val bitmapSize = bitmap.byteCount / K
        LLog.d(TAG_SCREEN_SHOT, "Screenshot captured, bitmap size: ${bitmapSize}KB")
        return toBase64(bitmap)
    }

    private fun limitSize(base64: String): String {
        // Integer division floors the size, so 102,400 to 103,423 characters give 100 and pass,
        // while 103,424 gives 101 and is dropped.
        val base64Size = base64.length / K
        LLog.d(TAG_SCREEN_SHOT, "Base64 size: ${base64Size}KB")
        if (base64Size > BASE64_MAX_SIZE_LIMIT) {
            LLog.w(TAG_SCREEN_SHOT, "Screenshot size is too large, remove.")
            return NULL_STRING
        }
        return base64
    }

    private fun resize(bitmap: Bitmap): Bitmap {
        val matrix = Matrix().apply {
            setScale(BITMAP_SCALE, BITMAP_SCALE)
        }
        // A scale of 0.5 with filtering quarters the pixel count, so a 1080x2340 source becomes
        // 540x1170.
        val shrink = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        val shrinkSize = shrink.byteCount / K
        LLog.d(TAG_SCREEN_SHOT, "Resized bitmap size: ${shrinkSize}KB")
        return shrink
    }

    companion object {

        private const val JPEG_QUALITY = 50
        private const val BASE64_MAX_SIZE_LIMIT = 100

        private const val K = 1024
        /**
         * The empty string serves as the failure value for every exit path.
         */
        private const val NULL_STRING = ""
    }
}

private const val TAG_SCREEN_SHOT = "LcpSequence_ScreenShot"

private const val BITMAP_SCALE = 0.5F
