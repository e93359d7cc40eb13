package ui.ids;

import com.dalveren.servicepoint.R;

/**
 * Texts of the React screens and modules.
 */
public final class ReactStrings {
    public static final int sc_rn_no_find_app = R.string.sc_rn_no_find_app;
    public static final int sc_rn_file_pick_error = R.string.sc_rn_file_pick_error;
    public static final int sc_rn_select_file_empty_error = R.string.sc_rn_select_file_empty_error;
    public static final int sc_rn_select_file_cancel = R.string.sc_rn_select_file_cancel;

    private ReactStrings() {
    }
}
