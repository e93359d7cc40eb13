package home;

import com.dalveren.servicepoint.R;

/**
 * Dimensions of the home screen.
 */
public final class DimenIds {
    public static final int dialog_margin = R.dimen.home_dialog_margin;

    private DimenIds() {
    }
}
