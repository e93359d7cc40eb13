package resources;

import com.dalveren.servicepoint.R;

/**
 * Texts of the scan-for-result screen.
 */
public final class PopupStrings {
    public static final int titleText = R.string.scan_for_result_title;

    private PopupStrings() {
    }
}
