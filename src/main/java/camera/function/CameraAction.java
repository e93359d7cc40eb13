package camera.function;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.otaliastudios.cameraview.CameraView;

/**
 * One function of the camera (photo, video): its settings, and the camera view it acts on while
 * bound.
 */
public abstract class CameraAction<F> {

  @NonNull
  public final F function;

  @Nullable
  public CameraView cameraView;

  public CameraAction(@NonNull F function) {
    this.function = function;
  }

  public void onBind(@NonNull CameraView cameraView) {
    this.cameraView = cameraView;
  }

  public void onUnBind() {
    cameraView = null;
  }

  public void takeAction() {
  }

  public void stopAction() {
  }
}
