/*
 * Turns a Drawable resource into bytes by picking a delegate based on the drawable's runtime type.
 * Bitmap drawables go to the bitmap transcoder, GIF drawables go to the GIF transcoder, and any
 * other drawable gives null. The bitmap pool ties the extracted bitmap to Glide's reuse pool.
 */
package transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import app.cache3.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * An {@link ResourceTranscoder} that binds an {@link Drawable} resource to a {@link byte[]} that
 * delegates to other {@link ResourceTranscoder}s.
 */
public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  public final BitmapPool bitmapPool;
  public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  public final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

  public DrawableBytesTranscoder(
      @NonNull BitmapPool bitmapPool,
      @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
      @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.gifTranscoder = gifTranscoder;
  }

  @Nullable
  @Override
  public Resource<byte[]> transcode(
      @NonNull Resource<Drawable> toTranscode, @NonNull Options options) {
    Drawable drawable = toTranscode.get();
    if (drawable instanceof BitmapDrawable) {
      // The drawable's bitmap is wrapped in a new BitmapResource backed by bitmapPool, so a
      // delegate that recycles its input hands the bitmap to that pool.
      return bitmapTranscoder.transcode(
          com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool), options);
    } else if (drawable instanceof GifDrawable) {
      return gifTranscoder.transcode(castToGif(toTranscode), options);
    } else {
      // Other drawable types, such as a color drawable, have no byte form here.
      return null;
    }
  }

  /**
   * Java generics do not allow a direct cast from Resource<Drawable> to Resource<GifDrawable>, so
   * the cast goes through Resource<?>. Because of type erasure, nothing is checked at runtime.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public static Resource<GifDrawable> castToGif(@NonNull Resource<Drawable> toCast) {
    // The caller checks the drawable with instanceof before casting.
    return (Resource<GifDrawable>) (Resource<?>) toCast;
  }
}
