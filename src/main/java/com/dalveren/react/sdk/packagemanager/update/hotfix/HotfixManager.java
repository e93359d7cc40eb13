/*
 * Tracks which hotfix bundles an update check announced and which of them finished downloading,
 * and moves a state between INIT, NEED_HOTFIX and HOTFIX_DOWNLOADED. A completed check records
 * hotfix businesses in needHotfixPluginData and notifies HotfixRemoteNotifier. Each ready hotfix
 * bundle is added to downloadedHotfixPluginData, and onFinish then marks the download done and
 * notifies with that map. Removing or clearing entries returns the state to INIT only once both
 * maps are empty. The start, success and fail callbacks are forwarded to UpdateNotifier.
 */
package com.dalveren.react.sdk.packagemanager.update.hotfix;

import androidx.annotation.NonNull;

import com.dalveren.react.sdk.IRepeat;
import com.dalveren.react.sdk.annotation.Hide;
import com.dalveren.react.sdk.annotation.MainProcess;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.update.CheckUpdateListener;
import com.dalveren.react.sdk.packagemanager.update.UpdateAppData;
import com.dalveren.react.sdk.util.CollectionUtil;
import com.dalveren.react.sdk.util.task.TaskManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bundle.UpdateNotifier;

@Hide
@MainProcess
public class HotfixManager implements IHotfixPluginDataHelper, CheckUpdateListener, IRepeat {

    private static final String TAG = "HotfixManager";

    /**
     * Bundle name to version; a later entry for the same name overwrites the earlier version, and
     * entries persist across checks until removed or cleared.
     */
    @NonNull
    private final Map<String/* bundleName */, Integer/* bundleVersion */> needHotfixPluginData = new HashMap<>(4);

    @NonNull
    private final Map<String/* bundleName */, Integer/* bundleVersion */> downloadedHotfixPluginData = new HashMap<>(4);

    /**
     * Becomes NEED_HOTFIX after a check finds hotfixes and HOTFIX_DOWNLOADED after onFinish;
     * resetState is the only path back to INIT.
     */
    @HotfixState
    private int state = HotfixState.INIT;

    private void addDownloadedHotfixPluginData(@NonNull String bundleName, int bundleVersion) {
        ReactLog.i(TAG, "addDownloadedHotfixPluginData: bundleName=%s, bundleVersion=%d", bundleName, bundleVersion);
        downloadedHotfixPluginData.put(bundleName, bundleVersion);
    }

    /**
     * Null data or an empty business list returns with no change; null and non-hotfix businesses
     * are skipped. Because the map is not cleared first, the notification also carries entries
     * left from earlier checks.
     */
    private void dealWithHasHotfixBundleUpdate(UpdateAppData updateAppData) {
        ReactLog.i(TAG, "dealWithHasHotfixBundleUpdate");
        if (updateAppData == null) {
            ReactLog.w(TAG, "dealWithHotfixBundle: updateAppData == null");
            return;
        }

        final List<UpdateAppData.Business> businessList = updateAppData.getAllBusiness();
        if (businessList.isEmpty()) {
            ReactLog.w(TAG, "dealWithHotfixBundle: updateAppData.getAllBusiness() is empty");
            return;
        }

        for (UpdateAppData.Business business : businessList) {
            if (business == null || !business.isHotfix()) {
                continue;
            }

            final String name = business.getName();
            final int version = business.getVersion();
            ReactLog.i(TAG, "dealWithHasHotfixBundleUpdate: name=%s, version=%d", name, version);
            needHotfixPluginData.put(name, version);
        }

        if (!needHotfixPluginData.isEmpty()) {
            state = HotfixState.NEED_HOTFIX;
            HotfixRemoteNotifier.INSTANCE.notifyHasHotfixPluginUpdate(needHotfixPluginData);
        }
    }

    /**
     * Does nothing unless some hotfix was announced. It then notifies with the downloaded map,
     * which is empty if no hotfix bundle became ready.
     */
    private void dealWithHotfixBundleDownloaded() {
        ReactLog.i(TAG, "dealWithHotfixBundleDownloaded");
        if (CollectionUtil.isEmpty(needHotfixPluginData)) {
            // strange case if can trigger
            ReactLog.w(TAG, "dealWithHotfixBundleDownloaded: needHotfixPluginData is invalid, so can not deal downloaded event");
            return;
        }

        state = HotfixState.HOTFIX_DOWNLOADED;
        HotfixRemoteNotifier.INSTANCE.notifyHotfixPluginDownloaded(downloadedHotfixPluginData);
    }

    private void removeHotfixPluginDataInternal(@NonNull String bundleName) {
        needHotfixPluginData.remove(bundleName);
        downloadedHotfixPluginData.remove(bundleName);
        resetState();
    }

    /**
     * While either map still holds an entry, the state stays at NEED_HOTFIX or HOTFIX_DOWNLOADED.
     */
    private void resetState() {
        if (needHotfixPluginData.isEmpty() && downloadedHotfixPluginData.isEmpty()) {
            state = HotfixState.INIT;
        }
    }

    public void clearHotfixPluginData() {
        needHotfixPluginData.clear();
        downloadedHotfixPluginData.clear();
        resetState();
    }

    @Override
    @NonNull
    public Map<String, Integer> getDownloadedHotfixPluginData() {
        // Returns the live map rather than a copy, so callers see later additions and removals.
        return downloadedHotfixPluginData;
    }

    @Override
    public void onBundleReady(@NonNull UpdateAppData.Business business) {
        ReactLog.i(TAG, "onBundleReady");
        // Non-hotfix bundles are ignored, so only hotfix names appear in the downloaded map.
        if (business.isHotfix()) {
            addDownloadedHotfixPluginData(business.getName(), business.getVersion());
        }
    }

    @Override
    public void onCheckRequestCompleted(@NonNull UpdateAppData updateAppData) {
        ReactLog.i(TAG, "onCheckRequestCompleted");
        dealWithHasHotfixBundleUpdate(updateAppData);
    }

    @Override
    public void onFinish() {
        ReactLog.i(TAG, "onFinish");
        dealWithHotfixBundleDownloaded();
    }

    @Override
    @HotfixState
    public int getHotfixState() {
        return state;
    }

    @Override
    @NonNull
    public Map<String, Integer> getNeedHotfixPluginData() {
        return needHotfixPluginData;
    }

    @Override
    public void onFail() {
        UpdateNotifier.notifyUpdateFailed(this);
    }

    @Override
    public void onStart() {
        UpdateNotifier.notifyChecking(this);
    }

    @Override
    public void onSuccess() {
        UpdateNotifier.notifyUpdateFinished(this);
    }

    public void removeHotfixPluginData(@NonNull final String bundleName) {
        // The removal is posted to the UI thread, so this returns before the entry is gone and
        // before the state is reset.
        TaskManager.runOnUIThread(() -> removeHotfixPluginDataInternal(bundleName));
    }

}
