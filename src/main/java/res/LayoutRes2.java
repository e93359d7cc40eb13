package res;

import com.dalveren.servicepoint.R;

/**
 * Layouts of the offline package dialogs.
 */
public final class LayoutRes2 {
    public static final int dialogTheme = R.layout.dialog_offline_pkg_update;

    private LayoutRes2() {
    }
}
