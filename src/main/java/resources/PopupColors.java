package resources;

import com.dalveren.servicepoint.R;

/**
 * Colours of the scan-for-result screen's title bar.
 */
public final class PopupColors {
    public static final int backgroundColor = R.color.scan_title_background;
    public static final int tintColor = R.color.scan_title_tint;

    private PopupColors() {
    }
}
