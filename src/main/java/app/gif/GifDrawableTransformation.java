/*
 * Applies a bitmap transformation to a GIF drawable by running it on the first frame, then handing
 * both the transformation and the transformed frame to the drawable, which stays in the same
 * resource. Equality, hash and disk cache key all come from the wrapped bitmap transformation, so
 * two wrappers around equal transformations count as one.
 */
package app.gif;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Preconditions;

public class GifDrawableTransformation implements Transformation<GifDrawable> {
    public final Transformation<Bitmap> bitmapTransform;
    public GifDrawableTransformation(Transformation<Bitmap> bitmapTransform) {
        this.bitmapTransform = Preconditions.checkNotNull(bitmapTransform);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GifDrawableTransformation) {
            GifDrawableTransformation other = (GifDrawableTransformation) o;
            return bitmapTransform.equals(other.bitmapTransform);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return bitmapTransform.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        bitmapTransform.updateDiskCacheKey(messageDigest);
    }

    @NonNull
    @Override
    public Resource<GifDrawable> transform(@NonNull Context context, @NonNull Resource<GifDrawable> resource, int outWidth, int outHeight) {
        GifDrawable gifDrawable = resource.get();

        BitmapPool bitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        Bitmap oldBitmap = gifDrawable.getFirstFrame();
        Resource<Bitmap> oldBitmapResource = new BitmapResource(oldBitmap, bitmapPool);
        Resource<Bitmap> newBitmapResource = bitmapTransform.transform(context, oldBitmapResource, outWidth, outHeight);

        // A transform that changed nothing returns the same resource; recycling it then would
        // release the bitmap that is about to become the new first frame.
        if (!oldBitmapResource.equals(newBitmapResource)) {
            oldBitmapResource.recycle();
        }

        Bitmap newBitmap = newBitmapResource.get();
        gifDrawable.setFrameTransformation(bitmapTransform, newBitmap);
        // The input resource is returned as is; the drawable now carries the transformation.
        return resource;
    }

}
