/*
 * Gives millisecond timestamps tied to wall-clock time at class load, then advanced by
 * System.nanoTime, so later clock changes don't move them.
 */
package com.dalveren.react.sdk.util;

public abstract class TimestampUtil {

  private static final long NANO_TO_MILLIS = 1000000;

  private static final long BASE_MILLIS = System.currentTimeMillis() -
      (System.nanoTime() / NANO_TO_MILLIS);

  public static long monotonicMillis() {
    return BASE_MILLIS + (System.nanoTime() / NANO_TO_MILLIS);
  }
}
