/*
 * Fixed tracker defaults that ignore the config: type 1, a low sample of 3.0 and a high sample of
 * 5.0.
 */
package quarevan;

import com.dalveren.react.sdk.config.ITrackerConfig;

public final class TrackerDefaults {

  public static int getTrackerType(final ITrackerConfig config) {
    return 1;
  }

  public static float getTrackerSampleLow(final ITrackerConfig config) {
    return 3.0F;
  }

  public static float getTrackerSampleHigh(final ITrackerConfig config) {
    return 5.0F;
  }

}
