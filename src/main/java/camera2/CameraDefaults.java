package camera2;

/**
 * Holds constants only. DEFAULT_RATIO drives the video size choice in prepareRecorder.
 */
public class CameraDefaults {
    // 目标比例，使用此比例选择最后的 video 分辨率
    public static final AspectRatio DEFAULT_RATIO = AspectRatio.of(16, 9);
}
