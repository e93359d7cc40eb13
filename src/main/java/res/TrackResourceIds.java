/*
 * Maps the tracking info screen's view names to R.id values, all of them prefixed track_ in the
 * resources.
 */
package res;

import com.dalveren.servicepoint.R;

/**
 * View ids of the tracking info screen.
 */
public final class TrackResourceIds {
    public static final int listView = R.id.track_list;
    public static final int refreshButton = R.id.track_refresh;
    /**
     * R.id.track_clear, a different id from res.Ids.clearButton.
     */
    public static final int clearButton = R.id.track_clear;
    public static final int switchTestButton = R.id.track_switch_test;
    public static final int switchLiveButton = R.id.track_switch_live;
    public static final int itemName = R.id.track_item_name;
    public static final int itemCount = R.id.track_item_count;

    /**
     * No instances.
     */
    private TrackResourceIds() {
    }
}
