/*
 * Copies string resource ids into static int fields under the names the code uses, so a renamed
 * resource has to be renamed here too. Several fields have names that differ from the resource
 * they hold. Some pairs differ only in case, yet point at two separate resources.
 */
package app.core;

import com.dalveren.servicepoint.R;

/**
 * String ids of messages, labels and keys.
 */
public final class ConfigKeys {
    /**
     * The upper-case names hold their own resources: BLUETOOTH_UNAVAILABLE and
     * bluetooth_unavailable are two different ids.
     */
    public static final int BLUETOOTH_UNAVAILABLE = R.string.BLUETOOTH_UNAVAILABLE;
    /**
     * EMPTY_BITMAP and print_bitmap_empty are separate resources too.
     */
    public static final int EMPTY_BITMAP = R.string.EMPTY_BITMAP;
    public static final int NETWORK_CONFIG_KEY = R.string.NETWORK_CONFIG_KEY;
    public static final int NO_PAIRED_DEVICE = R.string.NO_PAIRED_DEVICE;
    public static final int PRINTER_NOT_CONNECTED = R.string.PRINTER_NOT_CONNECTED;
    /**
     * PRINT_FAILED and print_failed are likewise two ids, as are PRINTER_NOT_CONNECTED and
     * printer_not_connected.
     */
    public static final int PRINT_FAILED = R.string.PRINT_FAILED;
    public static final int bluetooth_unavailable = R.string.bluetooth_unavailable;
    /**
     * The field drops the resource's base_ prefix, so cancel holds R.string.base_cancel.
     */
    public static final int cancel = R.string.base_cancel;
    public static final int confirm = R.string.base_confirm;
    public static final int defaultErrorTitle = R.string.defaultErrorTitle;
    /**
     * defaultText, like networkError and serverError below, holds a base_ resource under a shorter
     * name.
     */
    public static final int defaultText = R.string.base_defaultText;
    public static final int delete_segments_confirm = R.string.delete_segments_confirm;
    public static final int dialogConfirm = R.string.dialogConfirm;
    public static final int dialogMessage = R.string.dialogMessage;
    public static final int discard_record_confirm = R.string.discard_record_confirm;
    public static final int gpsDialogCancel = R.string.gpsDialogCancel;
    public static final int gpsDialogConfirm = R.string.gpsDialogConfirm;
    public static final int gpsDialogContent = R.string.gpsDialogContent;
    public static final int headsUpTip = R.string.headsUpTip;
    public static final int limitedErrorTitle = R.string.limitedErrorTitle;
    public static final int lowImportanceTip = R.string.lowImportanceTip;
    public static final int max_record_time_hint = R.string.max_record_time_hint;
    public static final int min_record_time_hint = R.string.min_record_time_hint;
    public static final int negativeLabel = R.string.negativeLabel;
    /**
     * networkError holds R.string.base_networkError, not a resource named networkError.
     */
    public static final int networkError = R.string.base_networkError;
    /**
     * no_paired_device and NO_PAIRED_DEVICE are two different ids.
     */
    public static final int no_paired_device = R.string.no_paired_device;
    public static final int openNotificationTip = R.string.openNotificationTip;
    public static final int permissionDeniedTip = R.string.permissionDeniedTip;
    public static final int permissionDialogCancel = R.string.permissionDialogCancel;
    public static final int permissionDialogConfirm = R.string.permissionDialogConfirm;
    public static final int permissionDialogContent = R.string.permissionDialogContent;
    public static final int permissionDialogTitle = R.string.permissionDialogTitle;
    public static final int positiveLabel = R.string.positiveLabel;
    public static final int print_bitmap_empty = R.string.print_bitmap_empty;
    public static final int print_failed = R.string.print_failed;
    public static final int printer_not_connected = R.string.printer_not_connected;
    public static final int record_time_format = R.string.record_time_format;
    public static final int record_time_zero = R.string.record_time_zero;
    public static final int record_too_short = R.string.record_too_short;
    public static final int rnErrorContent = R.string.rnErrorContent;
    public static final int scanTimeout = R.string.scanTimeout;
    public static final int serverError = R.string.base_serverError;
    /**
     * The status strings come in Single and Multiple pairs, and each member of a pair is its own
     * resource id.
     */
    public static final int statusOneMultiple = R.string.statusOneMultiple;
    public static final int statusOneSingle = R.string.statusOneSingle;
    public static final int statusThreeMultiple = R.string.statusThreeMultiple;
    public static final int statusThreeSingle = R.string.statusThreeSingle;
    public static final int statusTwoMultiple = R.string.statusTwoMultiple;
    public static final int statusTwoSingle = R.string.statusTwoSingle;
}
