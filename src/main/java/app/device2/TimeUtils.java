/*
 * Clamps a delay to between 100 ms and one day, e.g. 50 gives 100 and 90,000,000 gives 86,400,000.
 */
package app.device2;

import java.util.concurrent.TimeUnit;

public class TimeUtils {
    public static final long ONE_DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    //@every delemillis must in range 100ms~1day
    public static long clampDelayMillis(long delayMillis) {
        return (delayMillis < 100 ? 100 : (delayMillis > ONE_DAY_MILLIS ? ONE_DAY_MILLIS : delayMillis));
    }
}
