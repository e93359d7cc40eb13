package dimens;

import com.dalveren.servicepoint.R;

/**
 * Dimensions of the login part's debug screens.
 */
public final class DimenIds {
    /** Drop-down offset of the PFB project spinner: one item's height. */
    public static final int item_id = R.dimen.login_spinner_drop_down_offset;

    private DimenIds() {
    }
}
