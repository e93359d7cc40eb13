/*
 * Contract shared by the in-process and provider-routed tracking entry points.
 */
package tracking;

import tracking3.TrackConfig;

public interface TrackApi {
    void flush(boolean isForeground);

    TrackConfig getTrackConfig();

    void trackAppEnd(long duration);

    void trackTimerEnd(String action);
}
