/*
 * A shared CameraFilter that hands the camera info list to CameraFilters.ANY and takes its
 * identifier from CameraFilterCompat's default for this instance.
 */
package camerax;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.impl.CameraFilters;
import androidx.camera.core.impl.Identifier;

import camera.CameraFilterCompat;

import java.util.List;

public final class SecondaryCameraFilter implements CameraFilter {
  /**
   * Single shared instance, so callers reuse it rather than constructing new filters.
   */
  public static final SecondaryCameraFilter instance = new SecondaryCameraFilter();

  @Override
  @NonNull
  public final List filter(@NonNull List cameraInfos) {
    return CameraFilters.ANY.filter(cameraInfos);
  }

  @Override
  @NonNull
  public Identifier getIdentifier() {
    return CameraFilterCompat.getDefaultIdentifier(this);
  }
}
