/*
 * Runs a Camera1 camera behind a child SurfaceView for scanning. startCamera opens the camera
 * once, turns it 90 degrees in portrait, attaches the surface if it already exists and starts the
 * preview. Each startCamera call then re-arms a one-shot preview callback, so this view receives
 * one more frame. surfaceCreated attaches a surface that only appears after the camera is open.
 * stopSpot ends scanning and drops the pending frame while keeping the camera; stopCamera also
 * stops the preview and releases the camera. Scan states go to a listener that falls back to a
 * no-op one.
 */
package preview;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import app.scan.camera.CameraScanner;
import app.scan.camera.ScanAncillaryCallback;
import app.scan.camera.ScanStateListener;

import decoder.DecodeTask;

import noop.NoOpScanStateListener;

/**
 * A Camera1 preview for scanning: opens the back camera on a surface and, while scanning, asks for
 * one preview frame at a time (onPreviewFrame decodes it and asks for the next).
 */
public abstract class CameraPreview2 extends FrameLayout implements CameraScanner, Camera.PreviewCallback, SurfaceHolder.Callback {

    /**
     * Hands raw preview frames to a frame listener, when one is set.
     */
    public static class PreviewController {
        /**
         * Null means raw frames are not handed out.
         */
        public ScanAncillaryCallback frameCallback;

        public boolean isFrameCallbackEnabled() {
            return frameCallback != null;
        }
    }

    public final PreviewController previewController = new PreviewController();
    public final CameraPreviewView surfaceView;
    public Camera camera;
    public boolean scanning;
    public DecodeTask decodeTask;
    public ScanStateListener scanListener = NoOpScanStateListener.INSTANCE;
    /**
     * Tracks whether the surface exists, so startCamera attaches it only when it can, and
     * surfaceCreated covers the case where the camera opened first.
     */
    private boolean surfaceReady;

    public CameraPreview2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new CameraPreviewView(context, this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void dispatchFrame(byte[] data, Camera camera) {
        previewController.frameCallback.onResult(data);
    }

    @Override
    public void setCameraScanCallback(ScanStateListener callback) {
        // A null listener becomes the no-op one, so the listener calls in this class need no null
        // checks.
        scanListener = callback == null ? NoOpScanStateListener.INSTANCE : callback;
    }

    @Override
    public void startCamera() {
        // The camera is opened only on the first call; later calls skip straight to re-arming
        // scanning.
        if (camera == null) {
            scanListener.onStarted();
            try {
                camera = Camera.open();
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    camera.setDisplayOrientation(90);
                }
                if (surfaceReady) {
                    camera.setPreviewDisplay(surfaceView.getHolder());
                }
                camera.startPreview();
                scanListener.onPaused();
            } catch (Exception e) {
                // A failed open or setup leaves no half-open camera: it is released before the
                // error is reported, and scanning is not turned on.
                releaseCamera();
                scanListener.onCameraError(e);
                return;
            }
        }
        scanning = true;
        // A one-shot callback fires for a single frame only, so it must be set again for each
        // further frame.
        camera.setOneShotPreviewCallback(this);
    }

    @Override
    public void stopSpot() {
        scanning = false;
        if (decodeTask != null) {
            decodeTask.cancel(true);
            decodeTask = null;
        }
        if (camera != null) {
            // Clearing the one-shot callback stops further frames while the camera stays open for
            // a later startCamera.
            camera.setOneShotPreviewCallback(null);
        }
        scanListener.onDestroyed();
    }

    @Override
    public void focus() {
        // Focusing re-arms scanning on the open camera, or opens the camera if it is closed.
        startCamera();
    }

    @Override
    public void stopCamera() {
        scanListener.onStopped();
        stopSpot();
        if (camera != null) {
            camera.stopPreview();
            releaseCamera();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void enableTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
    }

    @Override
    public void disableTorch() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlashMode(String mode) {
        // With no open camera the flash mode is dropped, not kept for the next open.
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            try {
                // Attaches a surface that appeared after the camera opened; startCamera has
                // already started the preview in that case.
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                scanListener.onCameraError(e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera stays open, and the next surfaceCreated attaches
        // the new surface.
        surfaceReady = false;
    }
}
