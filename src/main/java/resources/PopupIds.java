package resources;

import com.dalveren.servicepoint.R;

/**
 * View ids of the scan-for-result screen.
 */
public final class PopupIds {
    public static final int scanViewStub = R.id.scanViewStub;
    public static final int cameraView = R.id.cameraView;

    private PopupIds() {
    }
}
