/*
 * Supplies and takes back the bitmaps and the int and byte arrays a GIF decoder works with.
 * Bitmaps come from a bitmap pool and arrays from an optional array pool. When no array pool is
 * given, arrays are freshly allocated and their release calls do nothing, leaving them to the
 * garbage collector. Bitmaps always go to and from the bitmap pool.
 */
package app.gif;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class GifBitmapProvider implements GifDecoder.BitmapProvider {
  public final BitmapPool bitmapPool;
  /**
   * May be null; every array method checks it first.
   */
  @Nullable public final ArrayPool byteArrayPool;

  public GifBitmapProvider(BitmapPool bitmapPool, @Nullable ArrayPool byteArrayPool) {
    this.bitmapPool = bitmapPool;
    this.byteArrayPool = byteArrayPool;
  }

  @NonNull
  @Override
  public Bitmap obtain(int width, int height, @NonNull Bitmap.Config config) {
    // getDirty may hand back a reused bitmap whose old pixels are not cleared.
    return bitmapPool.getDirty(width, height, config);
  }

  @NonNull
  @Override
  public byte[] obtainByteArray(int size) {
    if (byteArrayPool == null) {
      return new byte[size];
    } else {
      return byteArrayPool.get(size, byte[].class);
    }
  }

  @NonNull
  @Override
  public int[] obtainIntArray(int size) {
    if (byteArrayPool == null) {
      return new int[size];
    } else {
      return byteArrayPool.get(size, int[].class);
    }
  }

  @Override
  public void release(@NonNull Bitmap bitmap) {
    bitmapPool.put(bitmap);
  }

  @Override
  public void release(@NonNull byte[] bytes) {
    if (byteArrayPool == null) {
      return;
    }

    byteArrayPool.put(bytes);
  }

  @Override
  public void release(@NonNull int[] bytes) {
    if (byteArrayPool == null) {
      return;
    }

    byteArrayPool.put(bytes);
  }
}
