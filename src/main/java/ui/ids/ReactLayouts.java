package ui.ids;

import com.dalveren.servicepoint.R;

/**
 * Layouts of the React screens.
 */
public final class ReactLayouts {
    public static final int baseDialogLayout = R.layout.react_base_dialog_layout_no_title;
    public static final int reactCameraScanLayout = R.layout.react_camera_scan;
    public static final int reactCoreCameraScanLayout = R.layout.react_core_camera_scan;
    // TestActivity's scan view.
    public static final int cameraScan = R.layout.react_camera_scan;
    // The calendar picker dialog (CalendarPickerHelper and its binding name it under two names).
    public static final int reactDialogCalenderPicker = R.layout.react_dialog_calender_picker;
    public static final int reactDialogCalenderPickerLayout = R.layout.react_dialog_calender_picker;
    // The SCSPCalendarView view (CalendarViewManager and ReactCalendarViewBinding).
    public static final int calendar_view = R.layout.react_calendar_view;
    public static final int reactCalendarViewLayout = R.layout.react_calendar_view;
    // The demo screens.
    public static final int reactActivityEntryLayout = R.layout.react_activity_entry;
    public static final int reactTestActivityLayout = R.layout.react_test_activity;

    private ReactLayouts() {
    }
}
