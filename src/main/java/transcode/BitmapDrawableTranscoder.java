package transcode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import m2.Preconditions;

import app.cache3.Options;
import s1.Resource;

import z1.LazyBitmapDrawableResource;

/**
 * An {@link ResourceTranscoder} that converts a {@link Bitmap} into an {@link BitmapDrawable} using
 * the given resources.
 *
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  /**
   * Kept for the transcoder's lifetime and passed with every source bitmap when the drawable is
   * built.
   */
  public final Resources resources;

  public BitmapDrawableTranscoder(@NonNull Resources resources) {
    this.resources = Preconditions.d(resources);
  }

  @Nullable
  @Override
  public Resource<BitmapDrawable> transcode(
      @NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
    return LazyBitmapDrawableResource.c(resources, toTranscode);
  }
}
