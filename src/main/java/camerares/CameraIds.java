package camerares;

import com.dalveren.servicepoint.R;

/** The camera scan screen's id resources. */
public final class CameraIds {
    public static final int zxing_view = R.id.zxing_view;
}
