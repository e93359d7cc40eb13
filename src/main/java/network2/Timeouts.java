package network2;

import java.util.concurrent.TimeUnit;

/**
 * The short timeout is 20000 ms and the long one is 30000 ms, both fixed at class load.
 */
public final class Timeouts {
    /**
     * The short timeout in milliseconds.
     */
    public static final long shortTimeoutMillis = TimeUnit.SECONDS.toMillis(20);

    /**
     * The long timeout in milliseconds.
     */
    public static final long longTimeoutMillis = TimeUnit.SECONDS.toMillis(30);
}
