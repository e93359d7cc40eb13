/*
 * Stateless camera filter with one shared instance that keeps every camera passed to it.
 */
package camerax;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.impl.CameraFilters;
import androidx.camera.core.impl.Identifier;

import camera.CameraFilterCompat;

import java.util.List;

public final class DefaultCameraFilter implements CameraFilter {
  public static final DefaultCameraFilter instance = new DefaultCameraFilter();

  @Override
  @NonNull
  public final List filter(@NonNull List cameraInfos) {
    // CameraFilters.ANY returns the input list unchanged.
    return CameraFilters.ANY.filter(cameraInfos);
  }

  @Override
  @NonNull
  public Identifier getIdentifier() {
    return CameraFilterCompat.getDefaultIdentifier(this);
  }
}
