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
    public static final int INVALID_PARAM = R.string.sc_rn_image_invalid_param;
    public static final int DELETE_FAILED = R.string.sc_rn_image_delete_failed;
    public static final int CANCELED = R.string.sc_rn_image_canceled;
    public static final int UNKNOWN_RESULT = R.string.sc_rn_image_unknown_result;
    public static final int reactCalendarStartTime = R.string.react_calendar_start_time;
    public static final int reactCalendarEndTime = R.string.react_calendar_end_time;
    public static final int reactCalendarStartEndTime = R.string.react_calendar_start_end_time;
    public static final int emptyInputHint = R.string.react_entry_empty_input;

    private ReactStrings() {
    }
}
