/*
 * Reads wall-clock time in milliseconds, or in whole seconds rounded down by division.
 */
package monitor.log;

public class Clock {

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static long nowSeconds() {
        return nowMillis() / 1000;
    }
}
