package config;

import java.util.concurrent.TimeUnit;

/**
 * Limits of the video record screen: a recording lasts at most 20 s in total, and free storage is
 * checked again after each further 5 s recorded.
 */
public final class VideoConstants {

    public static final long MAX_RECORD_TIME_MS = TimeUnit.SECONDS.toMillis(20);

    public static final long STORAGE_CHECK_INTERVAL_MS = TimeUnit.SECONDS.toMillis(5);
}
