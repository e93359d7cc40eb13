/*
 * Callbacks from PermissionHelper.requestPermissions for a full grant, a plain denial, or the
 * denial dialog's negative button.
 */
package app.permission;

import android.content.Context;

import java.util.List;

public interface PermissionListener {

    void onGranted(List<String> grantedList);

    void onDenied(List<String> deniedList);

    void onSettings(Context context, List<String> deniedList);
}
