package res;

import com.dalveren.servicepoint.R;

/**
 * Layouts of the login screens.
 */
public final class LayoutIds {
    public static final int dialog_tip = R.layout.dialog_tip;
    public static final int login_activity_forget_password = R.layout.login_activity_forget_password;
    public static final int login_activity_login = R.layout.login_activity_login;

    private LayoutIds() {
    }
}
