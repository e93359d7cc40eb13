/*
 * Each field holds one R.layout value from the generated R class, for title bar, dialog, tab page,
 * scan page and list item layouts among others.
 */
package res;

import com.dalveren.servicepoint.R;

/**
 * Layout ids by the screens' names.
 */
public final class Layouts {
    /**
     * Backed by R.layout.hybrid_default_titlebar, so the field name and the layout file name
     * differ.
     */
    public static final int titleBar = R.layout.hybrid_default_titlebar;
    public static final int baseDialogLayoutRvSelect = R.layout.base_dialog_layout_rv_select;
    public static final int baseFragmentCommonTabPage = R.layout.base_fragment_common_tab_page;
    public static final int baseEmptyScanPage = R.layout.base_empty_scan_page;
    public static final int activityBlockTest = R.layout.luban_activity_block_test;
    public static final int baseDialogNotifyException = R.layout.base_dialog_notify_exception;
    public static final int baseDialogNotifyNormal = R.layout.base_dialog_notify_normal;
    public static final int baseDialogNotifyNormalNew = R.layout.base_dialog_notify_normal_new;
    public static final int baseItemCommonFleetOrder = R.layout.base_item_common_fleet_order;

    private Layouts() {
    }
}
