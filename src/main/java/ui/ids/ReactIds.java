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
    // The entry screen: its PdaTextView is the submit button.
    public static final int pdaId = R.id.react_entry_submit;
    public static final int submitButton = R.id.react_entry_submit;
    public static final int editId = R.id.react_entry_input;
    // The test screen.
    public static final int firstButtonId = R.id.react_test_first_button;
    public static final int secondButtonId = R.id.react_test_second_button;
    public static final int thirdButtonId = R.id.react_test_third_button;
    public static final int fourthButtonId = R.id.react_test_fourth_button;
    public static final int fifthButtonId = R.id.react_test_fifth_button;
    public static final int sixthButtonId = R.id.react_test_sixth_button;
    public static final int seventhButtonId = R.id.react_test_seventh_button;
    public static final int eighthButtonId = R.id.react_test_eighth_button;
    public static final int ninthButtonId = R.id.react_test_ninth_button;
    public static final int tenthButtonId = R.id.react_test_tenth_button;
    public static final int eleventhButtonId = R.id.react_test_eleventh_button;
    public static final int firstInputId = R.id.react_test_first_input;
    public static final int secondInputId = R.id.react_test_second_input;
    public static final int thirdInputId = R.id.react_test_third_input;
    public static final int fourthInputId = R.id.react_test_fourth_input;
    public static final int firstLayoutId = R.id.react_test_first_layout;
    public static final int secondLayoutId = R.id.react_test_second_layout;

    private ReactIds() {
    }
}
