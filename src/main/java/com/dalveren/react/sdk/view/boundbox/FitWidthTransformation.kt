/*
 * Scales a bitmap in Glide to the requested width, keeping the source aspect ratio so the height
 * follows the image rather than outHeight. The fixed ID bytes make up the disk cache key, and
 * equality is by type alone, so every instance shares cache entries.
 */
package com.dalveren.react.sdk.view.boundbox

import android.graphics.Bitmap

import java.security.MessageDigest

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class FitWidthTransformation : BitmapTransformation() {
    private val ID = "com.dalveren.react.sdk.view.boundbox.FitWidthTransformation"

    private val ID_BYTES: ByteArray = ID.toByteArray(Charsets.UTF_8)

    public override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        var result = toTransform

        // resize (width, height)
        if (outWidth > 0 && outHeight > 0) {
            // Example: a 400x300 source with outWidth 800 gives scale 2.0 and newHeight 600;
            // outHeight only decides whether scaling happens.
            val scaleValue = outWidth.toFloat() / toTransform.width
            val newHeight = (scaleValue * toTransform.height).toInt()
            if (toTransform.width != outWidth || toTransform.height != outHeight) {
                result = Bitmap.createScaledBitmap(toTransform, outWidth, newHeight, true)
            }
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun equals(other: Any?) = other is FitWidthTransformation

    override fun hashCode() = ID.hashCode()
}
