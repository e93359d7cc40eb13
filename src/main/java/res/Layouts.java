package res;

import com.dalveren.servicepoint.R;

/**
 * Layout ids by the screens' names.
 */
public final class Layouts {
    public static final int titleBar = R.layout.hybrid_default_titlebar;
    public static final int baseDialogLayoutRvSelect = R.layout.base_dialog_layout_rv_select;
    public static final int baseFragmentCommonTabPage = R.layout.base_fragment_common_tab_page;
    public static final int baseEmptyScanPage = R.layout.base_empty_scan_page;
    public static final int activityBlockTest = R.layout.luban_activity_block_test;

    private Layouts() {
    }
}
