/*
 * Camera filter that narrows a list of camera infos using the selector of one stored camera's
 * info, and uses the library's default identifier.
 */
package camerax;

import androidx.annotation.NonNull;
import androidx.camera.core.CameraFilter;
import androidx.camera.core.impl.CameraInfoInternal;
import androidx.camera.core.impl.Identifier;

import camera.CameraFilterCompat;

import java.util.List;

public final class CameraInfoFilter implements CameraFilter {
  public final CameraInfoInternal cameraInfo;

  @Override
  @NonNull
  public final List filter(@NonNull List cameraInfos) {
    // Delegates entirely to the stored camera's selector, so the result depends on how that
    // selector matches the given list.
    return this.cameraInfo.getCameraSelector().filter(cameraInfos);
  }

  @Override
  @NonNull
  public Identifier getIdentifier() {
    return CameraFilterCompat.getDefaultIdentifier(this);
  }

  public CameraInfoFilter(CameraInfoInternal cameraInfo) {
    super();
    this.cameraInfo = cameraInfo;
  }
}
