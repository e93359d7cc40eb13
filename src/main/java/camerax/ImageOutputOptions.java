/*
 * Reads image output settings out of an ImageOutputConfig by option key and casts each stored
 * value to its type. The settings are default, maximum, target and supported resolutions, target
 * aspect ratio, and target and app target rotation. Most settings come in a pair. The plain getter
 * looks the key up with no fallback. The WithDefault getter passes the caller's value to
 * retrieveOption, which returns it when the key is unset.
 */
package camerax;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.ImageOutputConfig;

import java.util.List;

public final class ImageOutputOptions {
  @NonNull
  public static Size getDefaultResolution(@NonNull ImageOutputConfig config) {
    return (Size)config.retrieveOption(ImageOutputConfig.OPTION_DEFAULT_RESOLUTION);
  }

  @Nullable
  public static Size getDefaultResolutionWithDefault(@NonNull ImageOutputConfig config, @Nullable Size defaultValue) {
    return (Size)config.retrieveOption(ImageOutputConfig.OPTION_DEFAULT_RESOLUTION, defaultValue);
  }

  @NonNull
  public static Size getMaxResolution(@NonNull ImageOutputConfig config) {
    return (Size)config.retrieveOption(ImageOutputConfig.OPTION_MAX_RESOLUTION);
  }

  @Nullable
  public static Size getMaxResolutionWithDefault(@NonNull ImageOutputConfig config, @Nullable Size defaultValue) {
    return (Size)config.retrieveOption(ImageOutputConfig.OPTION_MAX_RESOLUTION, defaultValue);
  }

  @NonNull
  public static List getSupportedResolutions(@NonNull ImageOutputConfig config) {
    return (List)config.retrieveOption(ImageOutputConfig.OPTION_SUPPORTED_RESOLUTIONS);
  }

  @Nullable
  public static List getSupportedResolutionsWithDefault(@NonNull ImageOutputConfig config, @Nullable List defaultValue) {
    return (List)config.retrieveOption(ImageOutputConfig.OPTION_SUPPORTED_RESOLUTIONS, defaultValue);
  }

  /**
   * The stored Integer is unboxed into the int result. There is no default overload for this key,
   * so hasTargetAspectRatio lets a caller check first.
   */
  public static int getTargetAspectRatio(@NonNull ImageOutputConfig config) {
    return (Integer)config.retrieveOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO);
  }

  @Nullable
  public static Size getTargetResolutionWithDefault(@NonNull ImageOutputConfig config, @Nullable Size defaultValue) {
    return (Size)config.retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION, defaultValue);
  }

  /**
   * The int default is boxed to pass through retrieveOption and unboxed on return, so an unset
   * rotation yields defaultValue unchanged.
   */
  public static int getTargetRotationWithDefault(@NonNull ImageOutputConfig config, int defaultValue) {
    return (Integer)config.retrieveOption(ImageOutputConfig.OPTION_TARGET_ROTATION, defaultValue);
  }

  public static boolean hasTargetAspectRatio(@NonNull ImageOutputConfig config) {
    return config.containsOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO);
  }

  /**
   * Reads the app target rotation, a key separate from the one read by getTargetRotation and
   * getTargetRotationWithDefault.
   */
  public static int getAppTargetRotation(@NonNull ImageOutputConfig config, int defaultValue) {
    return (Integer)config.retrieveOption(ImageOutputConfig.OPTION_APP_TARGET_ROTATION, defaultValue);
  }

  @NonNull
  public static Size getTargetResolution(@NonNull ImageOutputConfig config) {
    return (Size)config.retrieveOption(ImageOutputConfig.OPTION_TARGET_RESOLUTION);
  }

  public static int getTargetRotation(@NonNull ImageOutputConfig config) {
    return (Integer)config.retrieveOption(ImageOutputConfig.OPTION_TARGET_ROTATION);
  }
}
