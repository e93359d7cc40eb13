/*
 * Static handlers for update-callback events: the lifecycle handlers do nothing, and
 * installIfNewer posts an update only when the versions differ.
 */
package app.update.callback;

import com.dalveren.update.bean.UpdateBean;

import update2.BaseUpdateManager;

public final class UpdateCallbackHelper {

    public static void onNoNewVersion(UpdateCallback callback) {
    }

    public static void onCheckError(UpdateCallback callback, String msg) {
    }

    public static void onFinish(UpdateCallback callback) {
    }

    public static void onCheckStart(UpdateCallback callback) {
    }

    public static void onDownloadError(UpdateCallback callback, String msg) {
    }

    /**
     * Versions are compared for string equality, not order, so any difference, even an older new
     * version, leads to postUpdate.
     */
    public static void installIfNewer(UpdateCallback callback, UpdateBean updateBean, BaseUpdateManager updateManager) {
        if (!updateBean.getCurrentVersion().equals(updateBean.getNewVersion())) {
            updateManager.postUpdate(updateBean);
        }
    }
}
