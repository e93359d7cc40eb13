package app.core;

import com.dalveren.servicepoint.R;

/**
 * Sound ids that RiskEventTracker loads and plays, in the order of the app's sound list (the RN
 * sound module's codes 1 to 13), then the notification sound; defaultSound is the notification
 * sound of check-in pushes.
 */
public final class RiskEventNames {
    public static final int firstLoadedEvent = R.raw.scan_success;
    public static final int secondLoadedEvent = R.raw.scan_fail;
    public static final int thirdLoadedEvent = R.raw.scan_inventory_success;
    public static final int fourthLoadedEvent = R.raw.smart_inbound_add_plate;
    public static final int fifthLoadedEvent = R.raw.smart_inbound_remove_plate;
    public static final int sixthLoadedEvent = R.raw.smart_inbound_no_proper_locker;
    public static final int seventhLoadedEvent = R.raw.smart_inbound_no_volume_info;
    public static final int eighthLoadedEvent = R.raw.smart_inbound_put_in_same_pickup_locker;
    public static final int firstTrackedEvent = R.raw.hd_inbound_success;
    public static final int secondTrackedEvent = R.raw.hd_inbound_error_scan;
    public static final int eleventhLoadedEvent = R.raw.hd_inbound_error_recommend;
    public static final int twelfthLoadedEvent = R.raw.collection_failed_open_cell_success_en;
    public static final int thirteenthLoadedEvent = R.raw.smart_inbound_open_cell_success_en;
    public static final int fourteenthLoadedEvent = R.raw.notify_sound;
    public static final int fifteenthLoadedEvent = R.raw.notify_sound;
    public static final int defaultSound = R.raw.notify_sound;

    private RiskEventNames() {
    }
}
