/*
 * Lists res/raw sound ids from the generated R class under the names the module uses. Resource ids
 * are assigned at build time and may differ between builds, so read them through these fields
 * rather than storing the numbers.
 */
package res;

import com.dalveren.servicepoint.R;

/**
 * Sound ids by the names the RN sound module plays (res/raw).
 */
public final class SoundResources {
    public static final int scanSuccess = R.raw.scan_success;
    public static final int scanFail = R.raw.scan_fail;
    public static final int scanInventorySuccess = R.raw.scan_inventory_success;
    public static final int smartInboundAddPlate = R.raw.smart_inbound_add_plate;
    public static final int smartInboundRemovePlate = R.raw.smart_inbound_remove_plate;
    public static final int smartInboundNoProperLocker = R.raw.smart_inbound_no_proper_locker;
    public static final int smartInboundNoVolumeInfo = R.raw.smart_inbound_no_volume_info;
    public static final int smartInboundPutInSamePickupLocker = R.raw.smart_inbound_put_in_same_pickup_locker;
    public static final int hdInboundSuccess = R.raw.hd_inbound_success;
    public static final int hdInboundErrorScan = R.raw.hd_inbound_error_scan;
    public static final int hdInboundErrorRecommend = R.raw.hd_inbound_error_recommend;
    /**
     * The two fields ending in En map to raw files whose names also end in _en.
     */
    public static final int collectionFailedOpenCellSuccessEn = R.raw.collection_failed_open_cell_success_en;
    public static final int smartInboundOpenCellSuccessEn = R.raw.smart_inbound_open_cell_success_en;

    /**
     * No instances; read the ids statically.
     */
    private SoundResources() {
    }
}
