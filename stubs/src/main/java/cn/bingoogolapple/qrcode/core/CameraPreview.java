/*
 * Stand-in for BGAQRCode's CameraPreview (cn.bingoogolapple, not served by Maven Central): the surface
 * that shows the camera's preview and switches its flashlight. Only the members the app calls.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceView;

public class CameraPreview extends SurfaceView {

    private Camera mCamera;
    private boolean mPreviewing;

    public CameraPreview(Context context) {
        super(context);
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
        mPreviewing = camera != null;
    }

    private boolean isPreviewing() {
        return mCamera != null && mPreviewing;
    }

    private void openFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    private void closeFlashlight() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        if (!isPreviewing()) {
            return;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(mode);
        mCamera.setParameters(parameters);
    }
}
