/*
 * Maps login screen string names to R.string ids; a caller resolves each one through a Context or
 * Resources to get the text in the current locale.
 */
package res;

import com.dalveren.servicepoint.R;

/**
 * Strings of the login screens.
 */
public final class StringRes2 {
    /**
     * R.string.login_confirm, the same id as resources.StringRes2.confirm.
     */
    public static final int confirm = R.string.login_confirm;
    public static final int emailTooLong = R.string.login_email_too_long;
    /**
     * The email format error has separate title and content strings, both snake_case like their
     * field names.
     */
    public static final int email_format_error_content = R.string.login_email_format_error_content;
    public static final int email_format_error_title = R.string.login_email_format_error_title;
    public static final int emptyEmail = R.string.login_empty_email;
    public static final int emptyPassword = R.string.login_empty_password;
    public static final int invalidEmail = R.string.login_invalid_email;
    public static final int emptyText = R.string.login_empty_text;
    public static final int invalidLength = R.string.login_invalid_length;
    public static final int send_new_password = R.string.login_send_new_password;
    public static final int send_new_password_success = R.string.login_send_new_password_success;

    private StringRes2() {
    }
}
