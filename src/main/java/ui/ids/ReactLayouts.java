package ui.ids;

import com.dalveren.servicepoint.R;

/**
 * Layouts of the React screens.
 */
public final class ReactLayouts {
    public static final int baseDialogLayout = R.layout.react_base_dialog_layout_no_title;
    public static final int reactCameraScanLayout = R.layout.react_camera_scan;
    public static final int reactCoreCameraScanLayout = R.layout.react_core_camera_scan;

    private ReactLayouts() {
    }
}
