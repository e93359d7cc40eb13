package resources;

import com.dalveren.servicepoint.R;

/**
 * Layouts of the login item, popup and reset-password screens.
 */
public final class LayoutIds {
    public static final int dialogCommon = R.layout.login_dialog_common;
    public static final int login_activity_reset_pwd = R.layout.login_activity_reset_pwd;
    public static final int login_item_login_email = R.layout.login_item_login_email;
    public static final int login_pop_login_email = R.layout.login_pop_login_email;

    // Debug settings region cell; PFB name screen, its list item, spinner item and empty view.
    public static final int login_item_debug_region = R.layout.login_item_debug_region;
    public static final int login_activity_pfb_setting = R.layout.login_activity_pfb_setting;
    public static final int login_item_pfb_list = R.layout.login_item_pfb_list;
    public static final int login_item_pfb_spinner = R.layout.login_item_pfb_spinner;
    public static final int pfb_item = R.layout.login_item_pfb_list;
    public static final int my_spinner_textview = R.layout.login_item_pfb_spinner;
    public static final int empty_view = R.layout.base_layout_empty_view;

    private LayoutIds() {
    }
}
