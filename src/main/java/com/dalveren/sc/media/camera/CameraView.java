/*
 * A layout view that hosts the camera preview and exposes recording and flash controls.
 * bindLifecycle must come first: it creates a Camera1Lifecycle with a CameraEventForwarder and
 * registers it with the owner's Lifecycle, so that lifecycle events open and close the camera.
 * Before binding, the public operations report an error, do nothing, or return -1. The forwarder
 * turns camera events into CameraStateCallback calls and swaps the preview child in and out. An
 * optional countdown timer is started when recording succeeds and cancelled on stop, on close and
 * on detach. Errors are sent to the shared ErrorReporter, whose listener is set at bind time.
 */
package com.dalveren.sc.media.camera;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import java.io.File;

import callback2.CameraStateListener;
import callback2.StringCallback;
import callback2.VoidCallback;
import preview.AspectRatioLayout;
import tracking.EventTracker;
import util.CameraLogger;
import util.VideoFileUtils;

public class CameraView extends AspectRatioLayout {

    /**
     * Assigned once at bind; the forwarder reads it to decide whether to fit the aspect ratio.
     */
    public CameraConfig2 config;

    /**
     * Null until bindLifecycle runs; isUnbound treats null as not yet bound.
     */
    public ICameraLifecycle lifecycle;

    /**
     * Stays null unless setMaxRecordDurationMs is given a positive duration.
     */
    @Nullable
    public CountDownTimer recordTimer;

    public CameraStateCallback cameraStateCallback;

    public RecordDurationCallback durationCallback;

    public CameraView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setCameraStateCallback(@Nullable CameraStateCallback cameraStateCallback) {
        this.cameraStateCallback = cameraStateCallback;
    }

    public void setVideoRecordDurationCallback(RecordDurationCallback durationCallback) {
        this.durationCallback = durationCallback;
    }

    /**
     * A second call only logs a warning, so the first config and error listener stay in effect.
     */
    public void bindLifecycle(@NonNull LifecycleOwner lifecycleOwner, @Nullable CameraConfig2 config, @Nullable ErrorReporter.ErrorListener errorListener) {
        if (!isUnbound()) {
            CameraLogger.warn("CameraView", "Camera already bind lifecycle", null);
            return;
        }
        // A missing config falls back to the builder defaults: 1080P, back camera, flash off.
        if (config == null) {
            config = new CameraConfig2.CameraConfigBuilder().build();
            CameraLogger.info("CameraView", "Camera config is null, create：" + config);
        } else {
            CameraLogger.info("CameraView", config.toString());
        }
        // The listener is stored on the process-wide singleton, so binding another view replaces
        // it.
        ErrorReporter.getInstance().setErrorListener(errorListener);
        this.config = config;
        CameraEventForwarder forwarder = new CameraEventForwarder();
        lifecycle = new Camera1Lifecycle(getContext(), config, forwarder);
        // With a null owner the view still counts as bound, but no lifecycle events reach the
        // observer, so the camera is never opened.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(lifecycle);
        }
    }

    public void startRecordVideo(@Nullable File destination, VoidCallback callback) {
        trackEvent("media_camera_start_record_video_intent");

        // Before binding, the caller receives an IllegalAccessException and a fail event is
        // tracked.
        if (isUnbound()) {
            if (callback != null) {
                callback.onError(new IllegalAccessException("The bindLifecycle method must be called first to bind"));
            }
            trackEvent("media_camera_start_record_video_fail");
            return;
        }

        // A null destination makes VideoFileUtils create a new video file.
        File file = destination == null ? VideoFileUtils.createVideoFile(getContext()) : destination;
        lifecycle.startRecording(file, new VoidCallback() {
            @Override
            public void onSuccess() {
                // The timer starts only after the controller confirms recording, so counted time
                // begins with the actual recording.
                if (recordTimer != null) {
                    recordTimer.start();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
                trackEvent("media_camera_start_record_video_success");
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
                trackEvent("media_camera_start_record_video_fail");
                ErrorReporter.getInstance().report(error);
            }
        });
    }

    public void stopRecordVideo(StringCallback callback) {
        trackEvent("media_camera_stop_record_video_intent");

        // Unlike start, the fail event here is tracked only when a callback was supplied.
        if (isUnbound()) {
            if (callback != null) {
                callback.onError(new IllegalAccessException("The bindLifecycle method must be called first to bind"));
                trackEvent("media_camera_stop_record_video_fail");
            }
            return;
        }

        // The timer is cancelled before the stop request, whatever its outcome.
        cancelRecordTimer();
        lifecycle.stopRecording(new StringCallback() {
            @Override
            public void onSuccess(String s) {
                if (callback != null) {
                    callback.onSuccess(s);
                }
                trackEvent("media_camera_stop_record_video_success");
            }

            @Override
            public void onError(Throwable error) {
                if (callback != null) {
                    callback.onError(error);
                }
                trackEvent("media_camera_stop_record_video_fail");
                ErrorReporter.getInstance().report(error);
            }
        });
    }

    public void setFlashMode(int flashMode) {
        if (isUnbound()) {
            return;
        }
        lifecycle.setFlashMode(flashMode);
    }

    public int getFlashMode() {
        if (isUnbound()) {
            // -1 marks the unbound state; the config's codes are all positive.
            return -1;
        }
        return lifecycle.getFlashMode();
    }

    public int getCameraFacing() {
        if (isUnbound()) {
            return -1;
        }
        return lifecycle.getCameraFacing();
    }

    /**
     * A zero or negative duration is ignored and any existing timer is kept; a replaced timer is
     * cancelled first so two timers never tick.
     */
    public void setMaxRecordDurationMs(int duration) {
        if (duration > 0) {
            if (recordTimer != null) {
                recordTimer.cancel();
            }
            // The timer ticks every 200 ms; with 10000 ms configured and 3000 ms left, onProgress
            // gets 7000 and onRemaining gets 3000.
            recordTimer = new CountDownTimer(duration, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (durationCallback != null) {
                        durationCallback.onProgress(duration - millisUntilFinished);
                    }
                    if (durationCallback != null) {
                        durationCallback.onRemaining(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    if (durationCallback != null) {
                        durationCallback.onFinish();
                    }
                }
            };
        }
    }

    /**
     * Detaching drops the singleton, so the next getInstance builds a reporter with no listener
     * until another bind.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelRecordTimer();
        ErrorReporter.reset();
    }

    public final boolean isUnbound() {
        return lifecycle == null;
    }

    public final void cancelRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
        }
    }

    public final void trackEvent(String message) {
        EventTracker.track(message, "camera1");
    }

    /**
     * Maps listener events to the callback: onZoomChanged to onCameraOpened, onStopError to
     * onCameraError, onStartError to onOpenError, onTorchChanged to onPreviewStateChanged,
     * onAutoFocusChanged to onRecordStateChanged, and onReady to onCameraClosed.
     */
    public class CameraEventForwarder implements CameraStateListener {

        @Override
        public void onZoomChanged(float ratio, View preview) {
            if (cameraStateCallback != null) {
                cameraStateCallback.onCameraOpened();
            }
            // Removing old children first keeps exactly one preview attached after each open.
            removeAllViews();
            addView(preview);
            if (!config.isPreviewFullScreen()) {
                // The layout ratio is the inverse of the reported one; for example, a ratio of 4/3
                // gives 0.75.
                setAspectRatio(1f / ratio);
            }
        }

        @Override
        public void onStartError(Throwable error) {
            if (cameraStateCallback != null) {
                cameraStateCallback.onOpenError(error);
            }
            ErrorReporter.getInstance().report(error);
        }

        @Override
        public void onStopError(Throwable error) {
            if (cameraStateCallback != null) {
                cameraStateCallback.onCameraError(error);
            }
            ErrorReporter.getInstance().report(error);
        }

        @Override
        public void onTorchChanged(boolean openTorch) {
            if (cameraStateCallback != null) {
                cameraStateCallback.onPreviewStateChanged(openTorch);
            }
        }

        @Override
        public void onAutoFocusChanged(boolean openAutoFocus) {
            if (cameraStateCallback != null) {
                cameraStateCallback.onRecordStateChanged(openAutoFocus);
            }
        }

        @Override
        public void onReady() {
            // Closing also stops the timer, so no duration ticks arrive after close, and the
            // preview view is removed.
            cancelRecordTimer();
            if (cameraStateCallback != null) {
                cameraStateCallback.onCameraClosed();
            }
            removeAllViews();
        }
    }

    public interface CameraStateCallback {

        /**
         * 相机打开完成，可以开始操作相机了
         */
        void onCameraOpened();

        /**
         * 打开相机时发生异常
         *
         * @param error 错误信息
         */
        void onCameraError(Throwable error);

        /**
         * Receives the flag Camera1Lifecycle sends as auto-focus, which comes from the
         * controller's hasBothCameras.
         */
        void onRecordStateChanged(boolean isAutoFocus);

        /**
         * Receives the flag Camera1Lifecycle sends as torch, which comes from the controller's
         * isBackCamera.
         */
        void onPreviewStateChanged(boolean isRecording);

        /**
         * An exception occurred when closing the camera
         *
         * @param error Error message
         */
        void onOpenError(Throwable error);

        /**
         * Resources associated with the camera have been released
         */
        void onCameraClosed();
    }

    /**
     * On each tick, the progress and remaining values add up to the configured maximum duration.
     */
    public interface RecordDurationCallback {
        void onProgress(long millis);

        void onRemaining(long millis);

        void onFinish();
    }
}
