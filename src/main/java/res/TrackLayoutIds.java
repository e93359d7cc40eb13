/*
 * Holds the two R.layout ids of the tracking info screen: the activity layout and its item layout.
 */
package res;

import com.dalveren.servicepoint.R;

/**
 * Layouts of the tracking info screen.
 */
public final class TrackLayoutIds {
    public static final int activityTrackInfo = R.layout.track_activity_track_info;
    public static final int itemTrackInfo = R.layout.track_item_track_info;

    private TrackLayoutIds() {
    }
}
