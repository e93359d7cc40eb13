/*
 * Static helpers that expose a CameraInternal's control and info under their public CameraX types,
 * and wrap a camera in a set.
 */
package camerax;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.impl.CameraConfig;
import androidx.camera.core.impl.CameraConfigs;
import androidx.camera.core.impl.CameraInternal;

import java.util.Collections;
import java.util.LinkedHashSet;

public final class CameraInternalUtils {
  @NonNull
  public static CameraControl getCameraControl(@NonNull CameraInternal camera) {
    return camera.getCameraControlInternal();
  }

  @NonNull
  public static CameraInfo getCameraInfo(@NonNull CameraInternal camera) {
    return camera.getCameraInfoInternal();
  }

  public static void setConfig(@NonNull CameraInternal camera, @Nullable CameraConfig value) {
  }

  @NonNull
  public static LinkedHashSet singletonSet(@NonNull CameraInternal camera) {
    // Copies the one-element set into a LinkedHashSet, giving a mutable set whose iteration order
    // is the insertion order.
    return new LinkedHashSet(Collections.singleton(camera));
  }

  public static void setEnabled(@NonNull CameraInternal camera, boolean value) {
  }

  @NonNull
  public static CameraConfig getEmptyConfig(@NonNull CameraInternal camera) {
    // Ignores the camera argument and returns the library's default camera config.
    return CameraConfigs.defaultConfig();
  }
}
