package ui.ids;

import com.dalveren.servicepoint.R;

/**
 * Layouts of the React screens.
 */
public final class ReactLayouts {
    public static final int baseDialogLayout = R.layout.react_base_dialog_layout_no_title;

    private ReactLayouts() {
    }
}
