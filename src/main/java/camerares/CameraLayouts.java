package camerares;

import com.dalveren.servicepoint.R;

/** The camera scan screen's layout resources. */
public final class CameraLayouts {
    public static final int activity_camera_scan = R.layout.activity_camera_scan;
}
