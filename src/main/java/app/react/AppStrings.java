/*
 * Gathers the string resource ids of the label-printing error messages in one place; each value is
 * an id that needs a Resources lookup, not the text itself.
 */
package app.react;

import com.dalveren.servicepoint.R;

/** String ids of the label-printing messages shown to the RN page. */
public final class AppStrings {

    public static final int printer_not_found = R.string.printer_not_found;
    public static final int printer_busy = R.string.printer_busy;
    public static final int print_device_invalid = R.string.print_device_invalid;
    public static final int print_url_empty = R.string.print_url_empty;
    public static final int print_label_width_invalid = R.string.print_label_width_invalid;
    public static final int print_label_height_invalid = R.string.print_label_height_invalid;
    public static final int print_download_failed = R.string.print_download_failed;

    private AppStrings() {
    }
}
