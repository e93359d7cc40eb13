package res;

import com.dalveren.servicepoint.R;

/**
 * Layout ids by the screens' names.
 */
public final class Layouts {
    public static final int titleBar = R.layout.hybrid_default_titlebar;
    public static final int baseDialogLayoutRvSelect = R.layout.base_dialog_layout_rv_select;

    private Layouts() {
    }
}
