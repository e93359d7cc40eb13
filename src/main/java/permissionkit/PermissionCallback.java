package permissionkit;

import java.util.List;

/**
 * Outcome of a PermissionManager request. onGranted gets the granted permissions and whether all
 * were granted; onDenied gets the denied ones and whether any of them is denied for good (the
 * system will not ask again).
 */
public interface PermissionCallback {

    void onGranted(List<String> grantedList, boolean allGranted);

    void onDenied(List<String> deniedList, boolean privatelyNotifyForAlways);
}
