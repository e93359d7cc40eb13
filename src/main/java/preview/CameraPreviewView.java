package preview;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface a Camera1 preview draws on; the camera's callback hears when it is made, resized
 * and destroyed.
 */
public class CameraPreviewView extends SurfaceView {

    public CameraPreviewView(Context context, SurfaceHolder.Callback callback) {
        super(context);
        getHolder().addCallback(callback);
    }
}
