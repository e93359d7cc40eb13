/*
 * Turns update-check events into notifications on a patch callback. The plain lifecycle events are
 * passed to static helper methods. A new-version notice from a patch manager starts a patch
 * download and install. hasNewApp prepares the manager's bean and reports the fetched patch. It
 * stops if the applied patch is already at least as new; otherwise it downloads the patch and,
 * when the download finishes, reports it and posts the update with the file path.
 */
package app.update.callback;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.meituan.robust.RobustCallBack;
import com.dalveren.update.bean.UpdateBean;
import com.dalveren.update.service.DownloadService;

import update.sdk.util.UpdateUtil2;

import java.io.File;

import update2.BaseUpdateManager;
import update2.PatchUpdateManager;

public class PatchUpdateCallback implements UpdateCallback {

    /**
     * Receives the patch-fetched, patch-downloaded and download-error notifications; the
     * constructor requires it to be non-null.
     */
    public RobustCallBack callback;

    public PatchUpdateCallback(@NonNull RobustCallBack callback){
        this.callback = callback;
    }

    @Override
    public void onNoNewVersion() {
        UpdateCallbackHelper.onNoNewVersion(this);
    }

    @Override
    public void onCheckError(String msg) {
        UpdateCallbackHelper.onCheckError(this, msg);
    }

    @Override
    public void onFinish() {
        UpdateCallbackHelper.onFinish(this);
    }

    @Override
    public void onCheckStart() {
        UpdateCallbackHelper.onCheckStart(this);
    }

    @Override
    public void onDownloadError(String msg) {
        UpdateCallbackHelper.onDownloadError(this, msg);
    }

    @Override
    public final void hasNewApp(final UpdateBean updateBean, final BaseUpdateManager updateManager) {
        if (updateManager instanceof PatchUpdateManager) {
            final PatchUpdateManager patchManager = (PatchUpdateManager) updateManager;
            final UpdateBean preparedBean = patchManager.prepareUpdateBean();
            preparedBean.dismissNotificationProgress(true);
            preparedBean.setPatch(true);
            final Context context = updateManager.getContext();
            final int currentVersion = UpdateUtil2.getCurrentPatchVersion(patchManager);
            // The fetched notice goes out before the version check, so it is sent even when no
            // download follows.
            callback.onPatchFetched(updateManager.getContext(), UpdateUtil2.getPatchFileName(context, preparedBean), preparedBean.gePatchVersion(), currentVersion);

            // Example: applied patch 3 and offered patch 3 gives 3 >= 3, so it returns without
            // downloading; an offered patch 4 goes on to download.
            if (currentVersion >= preparedBean.getPatchVersionNumber()) {
                Log.d("[version update sdk]", "PatchUpdateCallback hasNewApp: " + preparedBean.gePatchVersion() + ", but current applied patch version " + currentVersion+ ", no need to download and apply");
                return;
            }
            patchManager.startDownload(new DownloadService.DownloadListener() {
                @Override
                public void onStart() {
                    // nothing

                }

                @Override
                public void onProgress(float progress, long totalSize) {
                    // nothing
                }

                @Override
                public void onTotalSize(long totalSize) {
                    // nothing

                }

                @Override
                public boolean onFileExists(File file) {
                    return false;
                }

                @Override
                public boolean onFinish(File file) {
                    // The outer callback field is read through the static accessor, so this uses
                    // whatever the field holds when the download finishes.
                    RobustCallBack patchCallback = getCallback(PatchUpdateCallback.this);
                    patchCallback.onPatchDownloaded(updateManager.getContext(), UpdateUtil2.getPatchFileName(context, preparedBean), preparedBean.gePatchVersion());
                    // The downloaded path is stored on the bean before postUpdate, so the manager
                    // receives the file's location together with the update.
                    preparedBean.setPatchFilePath(file.getPath());
                    patchManager.postUpdate(preparedBean);
                    return false;
                }

                @Override
                public void onError(String error) {
                    RobustCallBack callback = getCallback(PatchUpdateCallback.this);
                    callback.logNotify(error, "patchManager.download onError.");
                }
            });

        }
    }

    public static RobustCallBack getCallback(PatchUpdateCallback patchUpdateCallback) {
        return patchUpdateCallback.callback;
    }

    /**
     * Modifies the given bean in place and returns that same bean; for example, prefix "a/" with
     * URL "b.zip" gives "a/b.zip".
     */
    public UpdateBean setPatchUrlPrefix(@NonNull UpdateBean bean, String prefix) {
        bean.setPatchFileUrl(prefix + bean.getPatchFileUrl());
        return bean;
    }
}
