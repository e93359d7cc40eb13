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

    private LayoutIds() {
    }
}
