/*
 * Formats epoch timestamps given in seconds as dotted date-time text.
 */
package com.dalveren.react.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtil {
    private DateUtil() {
    }

    /**
     * Seconds since the epoch as "yyyy.MM.dd HH:mm:ss".
     */
    public static String parseSecondToFormatStrWithDot(long seconds) {
        // Seconds are multiplied up to milliseconds for Date; a new formatter per call avoids
        // sharing SimpleDateFormat, which is not thread-safe, and the default locale and time zone
        // apply, so 0 gives 1970.01.01 00:00:00 only in UTC.
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault()).format(new Date(seconds * 1000L));
    }
}
