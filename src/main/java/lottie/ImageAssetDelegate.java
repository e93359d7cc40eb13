package lottie;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieImageAsset;

/**
 * Delegate for handling bitmap requests from the composition and returning bitmaps.
 */
public interface ImageAssetDelegate {

  /**
   * Can return null if the bitmap couldn't be found.
   */
  @Nullable Bitmap fetchBitmap(LottieImageAsset asset);
}
