package home;

import com.dalveren.servicepoint.R;

/**
 * Strings of the home screen.
 */
public final class RnErrors {
    public static final int btn_confirm = R.string.home_btn_confirm;
    public static final int connected_suffix = R.string.home_connected_suffix;
    public static final int go_to_settings = R.string.home_go_to_settings;
    public static final int network_error = R.string.home_network_error;
    public static final int no_data = R.string.home_no_data;
    public static final int permission_camera = R.string.home_permission_camera;
    public static final int permission_denied_title = R.string.home_permission_denied_title;
    public static final int permission_location = R.string.home_permission_location;
    public static final int permission_storage = R.string.home_permission_storage;
    public static final int refresh_success = R.string.home_refresh_success;
    public static final int scanner_connect_hint = R.string.home_scanner_connect_hint;
    public static final int scanner_disconnect_hint = R.string.home_scanner_disconnect_hint;
    public static final int select_point_hint = R.string.home_select_point_hint;
    public static final int select_point_title = R.string.home_select_point_title;

    private RnErrors() {
    }
}
