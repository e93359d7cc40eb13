package com.dalveren.sc.media.camera;

import java.io.Serializable;

import camera2.AspectRatio;
import camera2.CameraDefaults;

/**
 * Holds serializable camera settings whose fields can only be filled through the nested builder,
 * because the class has no setters. The name helpers turn the integer codes into readable labels,
 * which toString uses so logs show names rather than numbers. The builder has setters for video
 * quality, full-screen preview and the fixed recorder flag. Its aspect ratio, flash mode and
 * facing stay at their defaults unless its public fields are assigned directly.
 */
public final class CameraConfig2 implements Serializable {

    private int videoQuality;

    private AspectRatio aspectRatio;

    private boolean isPreviewFullScreen;

    private int flashMode;

    private int cameraFacing;

    private boolean useFixedMediaRecorder;

    /**
     * Codes 1, 2 and 3 map to 480P, 720P and 1080P; any other code, such as 5, yields "Undefine:
     * 5".
     */
    public final String videoQualityName() {
        switch (videoQuality) {
            case 1:
                return "480P";
            case 2:
                return "720P";
            case 3:
                return "1080P";
            default:
                return "Undefine: " + videoQuality;
        }
    }

    /**
     * The case order is not numeric: 1 is OFF, 2 AUTO, 3 ON and 4 TORCH.
     */
    public final String flashModeName() {
        switch (flashMode) {
            case 1:
                return "OFF";
            case 3:
                return "ON";
            case 2:
                return "AUTO";
            case 4:
                return "TORCH";
            default:
                return "Undefine: " + flashMode;
        }
    }

    /**
     * Code 2 is the back camera and 1 the front; anything else is labelled undefined.
     */
    public final String cameraFacingName() {
        switch (cameraFacing) {
            case 2:
                return "BACK";
            case 1:
                return "FRONT";
            default:
                return "Undefine: " + cameraFacing;
        }
    }

    @Override
    public String toString() {
        // CameraView logs this string when it binds, so unknown codes show up there as "Undefine:
        // n".
        return "CameraConfig{" +
                "videoQuality=" + videoQualityName() +
                ", aspectRatio=" + aspectRatio +
                ", isPreviewFullScreen=" + isPreviewFullScreen +
                ", flashMode=" + flashModeName() +
                ", cameraFacing=" + cameraFacingName() +
                ", useFixedMediaRecorder=" + useFixedMediaRecorder +
                '}';
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public boolean isPreviewFullScreen() {
        return isPreviewFullScreen;
    }

    public int getFlashMode() {
        return flashMode;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public boolean isUseFixedMediaRecorder() {
        return useFixedMediaRecorder;
    }

    public static class CameraConfigBuilder {

        /**
         * The defaults decode as 1080P, flash OFF and the BACK camera; the preview is not
         * full-screen and the fixed recorder is off.
         */
        public int videoQuality = 3;
        public AspectRatio aspectRatio = CameraDefaults.DEFAULT_RATIO;
        public boolean previewFullScreen = false;
        public int flashMode = 1;
        public int cameraFacing = 2;
        public boolean useFixedMediaRecorder = false;

        public CameraConfigBuilder setVideoQuality(int videoQuality) {
            this.videoQuality = videoQuality;
            return this;
        }

        public CameraConfigBuilder setPreviewFullScreen(boolean previewFullScreen) {
            this.previewFullScreen = previewFullScreen;
            return this;
        }

        public CameraConfigBuilder setUseFixedMediaRecorder(boolean useFixedMediaRecorder) {
            this.useFixedMediaRecorder = useFixedMediaRecorder;
            return this;
        }

        /**
         * Each call copies the builder's current values into a new config, so one builder can
         * produce several independent configs.
         */
        public CameraConfig2 build() {
            CameraConfig2 config = new CameraConfig2();
            config.videoQuality = videoQuality;
            config.aspectRatio = aspectRatio;
            config.isPreviewFullScreen = previewFullScreen;
            config.flashMode = flashMode;
            config.cameraFacing = cameraFacing;
            config.useFixedMediaRecorder = useFixedMediaRecorder;
            return config;
        }
    }
}
