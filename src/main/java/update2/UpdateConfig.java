/*
 * Holds mutable static defaults: a five-minute minimum check interval, maximum progress and retry
 * count.
 */
package update2;

public class UpdateConfig {
    public static long minCheckInterval = 5 * 60 * 1000L;

    public static int maxProgress = 100;
    public static int retryCount = 10;
}
