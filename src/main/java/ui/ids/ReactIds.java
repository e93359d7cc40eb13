package ui.ids;

import com.dalveren.servicepoint.R;

/**
 * View ids of the React screens' layouts.
 */
public final class ReactIds {
    public static final int scrollId = R.id.react_dialog_scroll;
    public static final int buttonId = R.id.react_dialog_button;
    public static final int textId = R.id.react_dialog_text;
    public static final int extraId = R.id.react_dialog_extra;
    // The calendar picker dialog.
    public static final int titleId = R.id.react_calendar_title;
    public static final int calendarId = R.id.react_calendar;
    public static final int pickerLayoutId = R.id.react_calendar_picker_layout;
    public static final int imageId = R.id.react_calendar_close;
    public static final int firstTextId = R.id.react_calendar_first_text;
    public static final int secondTextId = R.id.react_calendar_second_text;
    public static final int thirdTextId = R.id.react_calendar_third_text;

    private ReactIds() {
    }
}
