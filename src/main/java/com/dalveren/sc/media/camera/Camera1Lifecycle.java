/*
 * Drives a Camera1Capture controller from Android lifecycle events: ON_CREATE creates it and
 * resolves a camera id, ON_RESUME opens that camera, ON_PAUSE closes it, and ON_DESTROY destroys
 * it and clears the reference. Open and close results are passed to the CameraStateListener, and
 * each step is logged through EventTracker. The controller and the camera id are shared between
 * the lifecycle methods and the asynchronous callbacks. ON_CREATE must run before any other
 * method, because only hasController and onDestroy check the controller for null.
 */
package com.dalveren.sc.media.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import java.io.File;

import camera2.Camera1Capture;
import camera2.CameraCapture;

import callback2.CameraStateListener;
import callback2.ResultCallback;
import callback2.SurfaceInitCallback;
import callback2.StringCallback;
import callback2.VoidCallback;

import preview.CameraPreviewView;

import tracking.EventTracker;

final class Camera1Lifecycle implements ICameraLifecycle {

    public final Context context;
    public final CameraConfig2 config;
    public final CameraStateListener cameraEventListener;
    /**
     * Set from the configured facing in onCreate, then replaced by the id the controller reports
     * once a surface is ready.
     */
    public Integer cameraId;
    /**
     * Null before ON_CREATE and after ON_DESTROY.
     */
    public CameraCapture<Integer> cameraController;

    public Camera1Lifecycle(@NonNull Context context, @NonNull CameraConfig2 config, @NonNull CameraStateListener cameraEventListener) {
        this.context = context;
        this.config = config;
        this.cameraEventListener = cameraEventListener;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        cameraController = new Camera1Capture();
        cameraController.initialize(context, config);
        // With the builder's default facing of 2, this looks up the id for the back camera.
        cameraId = cameraController.getCameraIdForFacing(config.getCameraFacing());
    }

    public final void openCamera(Integer cameraId) {
        trackEvent("media_camera_open_camera_intent");
        cameraController.open(cameraId, new SurfaceInitCallback<Integer>() {
            @Override
            public void onSurfaceReady(Integer cameraId, float ratio, SurfaceHolder.Callback holder) {
                // An open result can arrive after onDestroy has cleared the controller; it is
                // dropped then, so the listener is not called on a destroyed camera.
                if (!hasController()) {
                    return;
                }
                Camera1Lifecycle.this.cameraId = cameraId;
                // The surface holder is wrapped in a preview view and sent with the ratio;
                // CameraView's forwarder installs that view as its only child.
                cameraEventListener.onZoomChanged(ratio, new CameraPreviewView(context, holder));
                // The controller's hasBothCameras result goes out as the auto-focus flag, and
                // isBackCamera goes out as the torch flag.
                cameraEventListener.onAutoFocusChanged(isPreviewing());
                cameraEventListener.onTorchChanged(isRecording());
                trackEvent("media_camera_open_camera_success");
            }

            @Override
            public void onError(Throwable error) {
                if (!hasController()) {
                    return;
                }
                cameraEventListener.onStopError(error);
                trackEvent("media_camera_open_camera_fail");
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // After the first open this reuses the id the controller reported, so resuming reopens the
        // same camera.
        openCamera(cameraId);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        trackEvent("media_camera_close_camera_intent");
        // Unlike the open callbacks, these do not check hasController; success reaches the
        // listener as onReady and failure as onStartError.
        cameraController.close(new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                cameraEventListener.onReady();
                trackEvent("media_camera_close_camera_success");
            }

            @Override
            public void onError(Throwable error) {
                cameraEventListener.onStartError(error);
                trackEvent("media_camera_close_camera_fail");
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The null check means a second destroy does nothing.
        if (cameraController != null) {
            cameraController.destroy();
            cameraController = null;
        }
    }

    /**
     * The delegating methods below dereference the controller directly, so they throw a
     * NullPointerException if called before ON_CREATE or after ON_DESTROY.
     */
    @Override
    public void setFlashMode(int flashMode) {
        cameraController.setFlashMode(flashMode);
    }

    @Override
    public int getFlashMode() {
        return cameraController.getFlashMode();
    }

    @Override
    public int getCameraFacing() {
        return cameraController.getCameraPosition();
    }

    @Override
    public void startRecording(@NonNull File output, VoidCallback listener) {
        cameraController.startRecording(output, listener);
    }

    @Override
    public void stopRecording(StringCallback callback) {
        cameraController.stopRecording(callback);
    }

    public final boolean hasController() {
        return cameraController != null;
    }

    public final boolean isPreviewing() {
        return cameraController.hasBothCameras();
    }

    public final boolean isRecording() {
        return cameraController.isBackCamera();
    }

    /**
     * Every event from this class is tagged "camera1".
     */
    public final void trackEvent(String message) {
        EventTracker.track(message, "camera1");
    }
}
