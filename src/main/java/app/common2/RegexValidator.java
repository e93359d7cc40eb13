package app.common2;

import java.util.regex.Pattern;

/**
 * Checks that a scanned or typed code can be a parcel number: letters and digits only.
 */
public class RegexValidator {

    private static final Pattern ORDER_NO = Pattern.compile("^[A-Za-z0-9]{5,50}$");

    public static boolean isValid(String code) {
        return code != null && ORDER_NO.matcher(code).matches();
    }
}
