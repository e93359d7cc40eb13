package app.ids;

import com.dalveren.servicepoint.R;

/**
 * String resources of the app utilities (permission rationale dialog, activity-not-found report).
 */
public final class Strings {
    public static final int permissionRationale = R.string.app_permission_rationale;
    public static final int goToSettings = R.string.app_go_to_settings;
    public static final int cancel = R.string.app_cancel;
    public static final int activityNotFound = R.string.app_activity_not_found;
}
