/*
 * Forwards callbacks from the cameraview library's listener to a list of this package's own
 * CameraListener objects, calling them in list order. Errors from a failed picture or video
 * capture are not forwarded, and the camera options passed on open are dropped.
 */
package app.camera;

import androidx.annotation.NonNull;

import com.otaliastudios.cameraview.CameraException;

import java.util.List;

import com.otaliastudios.cameraview.CameraOptions;

public class CameraListenerDispatcher extends com.otaliastudios.cameraview.CameraListener {

    /**
     * The list is used as given, so changes made to it later affect which listeners receive the
     * following callbacks.
     */
    public @NonNull List<CameraListener> listeners;

    public CameraListenerDispatcher(
        @NonNull List<CameraListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public void onCameraClosed() {
        for (CameraListener listener : listeners) {
            listener.onCameraClosed();
        }
    }

    @Override
    public void onCameraError(@NonNull CameraException e) {
        // Only errors whose reason is neither a failed picture nor a failed video reach listeners;
        // capture failures are swallowed here.
        if (e.getReason() != CameraException.REASON_PICTURE_FAILED &&
            e.getReason() != CameraException.REASON_VIDEO_FAILED) {
            for (CameraListener listener : listeners) {
                listener.onCameraError(e);
            }
        }
    }

    @Override
    public void onCameraOpened(@NonNull CameraOptions capabilities) {
        // The capabilities argument is not passed on; listeners only learn that the camera opened.
        for (CameraListener listener : listeners) {
            listener.onCameraOpened();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        for (CameraListener listener : listeners) {
            listener.onOrientationChanged(orientation);
        }
    }
}
