/*
 * Maps the React dialog's scroll, button, text and extra view ids to short constants so screens
 * need not reach into the resource class.
 */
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

    private ReactIds() {
    }
}
