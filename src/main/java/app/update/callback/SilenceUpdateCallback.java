/*
 * Handles a found update: it does nothing when the current and new version strings match, and
 * otherwise prepares a bean with dismissNotificationProgress set. An APK that UpdateUtil2 judges
 * valid is posted at once. A Wi-Fi-only bean with no Wi-Fi is posted without downloading.
 * Otherwise it downloads first and posts after the download finishes, and it only logs progress
 * and errors. Check and error events go to UpdateCallbackHelper.
 */
package app.update.callback;

import android.util.Log;

import com.dalveren.update.bean.UpdateBean;
import com.dalveren.update.service.DownloadService;

import update.sdk.util.UpdateUtil2;

import java.io.File;

import update2.BaseUpdateManager;

public class SilenceUpdateCallback implements UpdateCallback {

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
        // The version check reads the incoming bean, while every later step uses the one
        // prepareUpdateBean returns; getCurrentVersion must be non-null or equals throws.
        if(updateBean.getCurrentVersion().equals(updateBean.getNewVersion())){
            Log.d("SilenceUpdateCallback", "hasNewApp: currentVersion equals newVersion");
            return;
        }
        final UpdateBean bean = updateManager.prepareUpdateBean();
        bean.dismissNotificationProgress(true);
        if (UpdateUtil2.isApkValid(bean)) {//已下载
            Log.d("SilenceUpdateCallback", "hasNewApp: appIsDownloaded");
            updateManager.postUpdate(bean);
        } else {
            // Posted without downloading, so postUpdate can get a bean whose APK is not on disk.
            if (bean.isOnlyWifi() && !UpdateUtil2.isWifiConnected(updateManager.getContext())) { //仅在wifi下 & 非wifi
                Log.d("SilenceUpdateCallback", "hasNewApp: isOnlyWifi");
                updateManager.postUpdate(bean);
                return;
            }
            updateManager.startDownload(new DownloadService.DownloadListener() {
                @Override
                public void onStart() {
                    Log.i("SilenceUpdateCallback", "onStart: ");
                }

                @Override
                public void onProgress(float progress, long totalSize) {
                    Log.i("SilenceUpdateCallback", "onProgress: " + progress + " totalSize: " + totalSize);
                }

                @Override
                public void onTotalSize(long totalSize) {
                }

                @Override
                public boolean onFileExists(File file) {
                    return false;
                }

                @Override
                public boolean onFinish(File file) {
                    Log.i("SilenceUpdateCallback", "onFinish: ");
                    // Posting waits for the download to finish, so the APK is in place first.
                    updateManager.postUpdate(bean);
                    return false;
                }

                @Override
                public void onError(String error) {
                    // Errors are only logged and postUpdate is not called, so a failed download
                    // posts nothing.
                    Log.i("SilenceUpdateCallback", "onError: " + error);
                }
            });
        }
    }
}
