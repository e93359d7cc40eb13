/*
 * Reads use case settings from a UseCaseConfig by option key and casts each stored value to the
 * expected type. The settings are the camera selector, default capture and session configs with
 * their option unpackers, surface occupancy priority, target frame rate and the ZSL-disabled flag.
 * WithDefault versions pass a fallback to retrieveOption for when the key is unset. Every member
 * is static, and none of them uses the type parameter T.
 */
package camerax;

import android.util.Range;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.UseCaseConfig;

public final class UseCaseOptions<T extends UseCase> {
  @NonNull
  public static CameraSelector getCameraSelector(@NonNull UseCaseConfig config) {
    return (CameraSelector)config.retrieveOption(UseCaseConfig.OPTION_CAMERA_SELECTOR);
  }

  @Nullable
  public static CameraSelector getCameraSelectorWithDefault(@NonNull UseCaseConfig config, @Nullable CameraSelector defaultValue) {
    return (CameraSelector)config.retrieveOption(UseCaseConfig.OPTION_CAMERA_SELECTOR, defaultValue);
  }

  /**
   * Returns the unpacker object stored under the capture config unpacker key. It is only cast
   * here, never run.
   */
  @NonNull
  public static CaptureConfig.OptionUnpacker getCaptureConfigUnpacker(@NonNull UseCaseConfig config) {
    return (CaptureConfig.OptionUnpacker)config.retrieveOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER);
  }

  @Nullable
  public static CaptureConfig.OptionUnpacker getCaptureConfigUnpackerWithDefault(@NonNull UseCaseConfig config, @Nullable CaptureConfig.OptionUnpacker defaultValue) {
    return (CaptureConfig.OptionUnpacker)config.retrieveOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, defaultValue);
  }

  @NonNull
  public static CaptureConfig getDefaultCaptureConfig(@NonNull UseCaseConfig config) {
    return (CaptureConfig)config.retrieveOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG);
  }

  @Nullable
  public static CaptureConfig getDefaultCaptureConfigWithDefault(@NonNull UseCaseConfig config, @Nullable CaptureConfig defaultValue) {
    return (CaptureConfig)config.retrieveOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, defaultValue);
  }

  @NonNull
  public static SessionConfig getDefaultSessionConfig(@NonNull UseCaseConfig config) {
    return (SessionConfig)config.retrieveOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG);
  }

  @Nullable
  public static SessionConfig getDefaultSessionConfigWithDefault(@NonNull UseCaseConfig config, @Nullable SessionConfig defaultValue) {
    return (SessionConfig)config.retrieveOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, defaultValue);
  }

  /**
   * Same pattern as the capture config unpacker, but for the key that holds the session config
   * unpacker.
   */
  @NonNull
  public static SessionConfig.OptionUnpacker getSessionConfigUnpacker(@NonNull UseCaseConfig config) {
    return (SessionConfig.OptionUnpacker)config.retrieveOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER);
  }

  @Nullable
  public static SessionConfig.OptionUnpacker getSessionConfigUnpackerWithDefault(@NonNull UseCaseConfig config, @Nullable SessionConfig.OptionUnpacker defaultValue) {
    return (SessionConfig.OptionUnpacker)config.retrieveOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, defaultValue);
  }

  /**
   * Unboxes the stored Integer into an int, so the returned priority is a primitive.
   */
  public static int getSurfaceOccupancyPriority(@NonNull UseCaseConfig config) {
    return (Integer)config.retrieveOption(UseCaseConfig.OPTION_SURFACE_OCCUPANCY_PRIORITY);
  }

  public static int getSurfaceOccupancyPriorityWithDefault(@NonNull UseCaseConfig config, int defaultValue) {
    return (Integer)config.retrieveOption(UseCaseConfig.OPTION_SURFACE_OCCUPANCY_PRIORITY, defaultValue);
  }

  /**
   * Range is raw, so the cast checks only that the value is a Range, not the type of its bounds.
   */
  @NonNull
  public static Range getTargetFrameRate(@NonNull UseCaseConfig config) {
    return (Range)config.retrieveOption(UseCaseConfig.OPTION_TARGET_FRAME_RATE);
  }

  @Nullable
  public static Range getTargetFrameRateWithDefault(@NonNull UseCaseConfig config, @Nullable Range defaultValue) {
    return (Range)config.retrieveOption(UseCaseConfig.OPTION_TARGET_FRAME_RATE, defaultValue);
  }

  /**
   * The boolean default is boxed for retrieveOption and the stored Boolean is unboxed, so an unset
   * key returns defaultValue.
   */
  public static boolean isZslDisabled(@NonNull UseCaseConfig config, boolean defaultValue) {
    return (Boolean)config.retrieveOption(UseCaseConfig.OPTION_ZSL_DISABLED, defaultValue);
  }
}
