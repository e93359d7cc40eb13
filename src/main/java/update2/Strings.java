/*
 * Holds the string resource ids of the update dialogs under short names. Each value is the
 * R.string id named "update_" plus the field name in snake case, for example installNow is
 * R.string.update_install_now. Callers turn an id into text with a Context.
 */
package update2;

import com.dalveren.servicepoint.R;

/**
 * Strings of the update dialogs.
 */
public final class Strings {
    public static final int downgradeTitle = R.string.update_downgrade_title;
    public static final int downloadCancelled = R.string.update_download_cancelled;
    public static final int downloaded = R.string.update_downloaded;
    public static final int installNow = R.string.update_install_now;
    public static final int installation = R.string.update_installation;
    public static final int noNewVersion = R.string.update_no_new_version;
    public static final int notDisturbTip = R.string.update_not_disturb_tip;
    public static final int permissionDenied = R.string.update_permission_denied;
    public static final int permissionDeniedTip = R.string.update_permission_denied_tip;
    /**
     * targetSizeFormat is named as a format string, and the arguments it expects are defined by
     * the resource text itself.
     */
    public static final int targetSizeFormat = R.string.update_target_size_format;
    public static final int updateInProgress = R.string.update_update_in_progress;
    public static final int updateNow = R.string.update_update_now;
    public static final int versionTitle = R.string.update_version_title;
    /**
     * wmsVersionTitle is a separate resource from versionTitle.
     */
    public static final int wmsVersionTitle = R.string.update_wms_version_title;

    /**
     * The constructor is private, so the class stays a plain holder.
     */
    private Strings() {
    }
}
