/*
 * Maps reset-password string names to R.string ids from the generated R class. This class shares
 * its simple name with res.StringRes2, so the import decides which set is used.
 */
package resources;

import com.dalveren.servicepoint.R;

/**
 * Strings of the reset-password screen.
 */
public final class StringRes2 {
    public static final int cancel = R.string.login_cancel;
    /**
     * Same id as res.StringRes2.confirm.
     */
    public static final int confirm = R.string.login_confirm;
    public static final int exitResetTip = R.string.login_exit_reset_tip;
    public static final int newPwdSameAsOld = R.string.login_new_pwd_same_as_old;
    public static final int pwdInvalid = R.string.login_pwd_invalid;
    public static final int pwdNotMatch = R.string.login_pwd_not_match;
    public static final int resetPwdSuccess = R.string.login_reset_pwd_success;
    public static final int resetPwdUserTip = R.string.login_reset_pwd_user_tip;

    private StringRes2() {
    }
}
