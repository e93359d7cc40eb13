/*
 * Base class for camera open, close, error and orientation callbacks; each method is an empty
 * default, so a subclass overrides only the events it needs.
 */
package app.camera;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.CameraException;

public abstract class CameraListener {
    public void onCameraOpened() {}

    public void onCameraError(@NonNull CameraException exception) {}

    public void onOrientationChanged(int orientation) {}

    public void onCameraClosed() {}
}
