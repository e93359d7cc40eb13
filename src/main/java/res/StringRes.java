package res;

import com.dalveren.servicepoint.R;

/**
 * Strings of the offline package update dialog.
 */
public final class StringRes {
    public static final int offlineUpdateHighlight = R.string.web_offline_update_highlight;
    public static final int offlineUpdateMessage = R.string.web_offline_update_message;

    private StringRes() {
    }
}
