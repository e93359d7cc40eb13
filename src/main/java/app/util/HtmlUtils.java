package app.util;

import android.text.Html;

/**
 * Turns HTML entities such as "&amp;amp;" in translated texts into their characters.
 */
public final class HtmlUtils {

    public static String decodeHtmlEntities(String text) {
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
