/*
 * Date helpers sharing one yyyy-MM-dd formatter, which uses the default time zone.
 */
package app.date;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public static long startOfToday() {
        long now = System.currentTimeMillis();
        long dayStartMillis;
        try {
            String today = DATE_FORMAT.format(new Date(now));
            // Formatting to a date-only string and parsing it back drops the time of day, giving
            // today's local midnight in milliseconds; if this throws, 0 is returned.
            dayStartMillis = DATE_FORMAT.parse(today).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            dayStartMillis = 0;
        }
        return dayStartMillis;
    }

    public static String formatDate(long ms) {
        return DATE_FORMAT.format(new Date(ms));
    }
}
