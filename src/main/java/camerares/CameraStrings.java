package camerares;

import com.dalveren.servicepoint.R;

/** The camera scan screen's string resources. */
public final class CameraStrings {
    public static final int camera_permission_tip = R.string.camera_permission_tip;
}
