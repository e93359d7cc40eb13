/*
 * Static checks for password, email and text-length input. The email and length checks show a
 * warning toast with a localized message for each rejection before returning false, while the
 * password check returns false without any message.
 */
package validation;

import android.content.Context;
import android.text.TextUtils;

import res.StringRes2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common2.ToastUtils;

public class InputValidator {

    public static boolean isValidPassword(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // The length bounds are checked before the regex, so input of the wrong length is rejected
        // before any pattern is compiled; they match the regex's own {8,20}.
        int len = text.length();
        if (len < 8) {
            return false;
        }
        if (len > 20) {
            return false;
        }
        // Requires at least one uppercase letter, one digit and one symbol from !@#$%^&*()_+" and
        // allows only letters, digits and those symbols; e.g. "Passw0rd!" passes, while
        // "password1!" fails for lacking an uppercase letter.
        String regex = "^(?=.*[A-Z])(?=.*\\d)(?=.*[!@#$%^&*()_+\"])[A-Za-z\\d!@#$%^&*()_+\"]{8,20}$";
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.matches();
    }

    public static boolean isValidEmail(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showWarning(context.getString(StringRes2.emptyEmail));
            return false;
        }
        // Text over 64 characters is rejected before either pattern is tried.
        if (text.length() > 64) {
            ToastUtils.showWarning(context.getString(StringRes2.emailTooLong));
            return false;
        }
        String regex = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";
        // Text starting with "UserID" followed by one or more non-whitespace characters is
        // accepted in place of an email, e.g. "UserID123".
        String userIdRegex = "^UserID\\S+";
        Pattern pattern = Pattern.compile(regex);
        Pattern userIdPattern = Pattern.compile(userIdRegex);
        boolean isEmailMatches = pattern.matcher(text).matches();
        boolean isUserIdMatches = userIdPattern.matcher(text).matches();
        // The warning is shown only when neither pattern matches.
        if (!isEmailMatches && !isUserIdMatches) {
            ToastUtils.showWarning(context.getString(StringRes2.invalidEmail));
        }
        return isEmailMatches || isUserIdMatches;
    }

    public static boolean isValidLength(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showWarning(context.getString(StringRes2.emptyText));
            return false;
        }
        int length = text.length();
        // Both ends are inclusive: 8 and 20 characters pass, while 7 and 21 fail.
        if (length < 8 || length > 20) {
            ToastUtils.showWarning(context.getString(StringRes2.invalidLength));
            return false;
        }
        return true;
    }

}
