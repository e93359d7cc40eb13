package app.json;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtils {
    public  static final long SECONDS_PER_DAY = TimeUnit.DAYS.toSeconds(1);

    /**
     * 格式化时间
     *
     * @param timeInMillis 时间
     * @param format       格式
     * @return 结果
     */
    public static String formatDate(long timeInMillis, String format) {
        // Creates a new formatter on each call because SimpleDateFormat is not thread-safe. Uses
        // the device's default locale and time zone.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(timeInMillis));
    }

    /**
     * 格式化 unix 时间
     *
     * @param timeInSeconds unix 时间
     * @param format        格式
     * @return 结果
     */
    public static String formatUnixTime(long timeInSeconds, String format) {
        // Seconds to milliseconds: for example, 90 becomes 90000.
        return formatDate(timeInSeconds * 1000L, format);
    }
}
