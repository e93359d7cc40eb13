/*
 * Process-wide registry of remote hotfix callbacks keyed by id, used on the UI thread. A new
 * callback gets the current hotfix state replayed from PackageManagerService's hotfix helper, and
 * later need and downloaded events from HotfixManager are broadcast to every stored callback. Each
 * message is an RpcMessage whose Bundle holds one AppVersion list under need_hotfix_plugin or
 * downloaded_hotfix_plugin plus a null hotfix_extra_data entry, which RemoteHotfixListener
 * decodes.
 */
package com.dalveren.react.sdk.packagemanager.update.hotfix;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.facebook.react.bridge.UiThreadUtil;
import com.dalveren.react.sdk.annotation.Hide;
import com.dalveren.react.sdk.annotation.MainProcess;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.PackageManagerService;
import com.dalveren.react.sdk.packagemanager.app.AppVersion;
import com.dalveren.react.sdk.util.task.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zendarex.RemoteCallback;
import zendarex.RpcMessage;

@Hide
@MainProcess
public enum HotfixRemoteNotifier {
    INSTANCE;

    private static final String TAG = "HotfixRemoteNotifier";

    /**
     * Touched only on the UI thread, which the public methods assert; a repeated id replaces the
     * earlier callback.
     */
    private final Map<Integer, RemoteCallback> remoteCallbacks = new HashMap<>(4);

    @MainThread
    public void addRemoteHotfixListener(int callbackId, RemoteCallback remoteCallback) {
        UiThreadUtil.assertOnUiThread();
        ReactLog.i(TAG, "addRemoteHotfixListener: callbackId=" + callbackId);

        IHotfixPluginDataHelper hotfixPluginDataHelper = PackageManagerService.getInstance().getHotfixHelper();
        @HotfixState int state = hotfixPluginDataHelper.getHotfixState();
        switch (state) {
            case HotfixState.INIT: {
                ReactLog.i(TAG, "addRemoteHotfixListener: real put to remoteCallbacks callbackId=" + callbackId);
                remoteCallbacks.put(callbackId, remoteCallback);
                break;
            }
            case HotfixState.NEED_HOTFIX: {
                notifyRemoteHasHotfix(remoteCallback, hotfixPluginDataHelper.getNeedHotfixPluginData());
                remoteCallbacks.put(callbackId, remoteCallback);
                break;
            }
            case HotfixState.HOTFIX_DOWNLOADED: {
                notifyRemoteHasHotfix(remoteCallback, hotfixPluginDataHelper.getNeedHotfixPluginData());
                notifyRemoteHotfixCompleted(remoteCallback, hotfixPluginDataHelper.getDownloadedHotfixPluginData());
                break;
            }
        }
    }

    @MainThread
    public void notifyHasHotfixPluginUpdate(@NonNull final Map<String, Integer> needHotfixPluginData) {
        UiThreadUtil.assertOnUiThread();
        ReactLog.i(TAG, "notifyHasHotfixPluginUpdate: needHotfixPluginData=" + needHotfixPluginData);

        if (needHotfixPluginData.isEmpty()) {
            return;
        }

        TaskManager.postOnUIThread(() -> {
            if (remoteCallbacks.isEmpty()) {
                ReactLog.w(TAG, "notifyHotfixPluginDownloaded: remoteCallbacks == null");
                return;
            }

            for (Map.Entry<Integer, RemoteCallback> entry : remoteCallbacks.entrySet()) {
                notifyRemoteHasHotfix(entry.getValue(), needHotfixPluginData);
            }
        });
    }

    @MainThread
    public void notifyHotfixPluginDownloaded(@NonNull final Map<String, Integer> downloadedHotfixPluginData) {
        UiThreadUtil.assertOnUiThread();
        ReactLog.i(TAG, "notifyHotfixPluginDownloaded: needHotfixPluginData=" + downloadedHotfixPluginData);

        TaskManager.postOnUIThread(() -> {
            if (remoteCallbacks.isEmpty()) {
                ReactLog.w(TAG, "notifyHotfixPluginDownloaded: remoteCallbacks == null");
                return;
            }

            for (Map.Entry<Integer, RemoteCallback> entry : remoteCallbacks.entrySet()) {
                notifyRemoteHotfixCompleted(entry.getValue(), downloadedHotfixPluginData);
            }
        });
    }

    @MainThread
    public void removeRemoteHotfixCallback(int remoteCallBackId) {
        UiThreadUtil.assertOnUiThread();
        ReactLog.i(TAG, "removeRemoteHotfixCallback: remoteCallBackId=" + remoteCallBackId);
        remoteCallbacks.remove(remoteCallBackId);
    }

    /**
     * Converts the map to an AppVersion list and invokes the callback directly on the calling
     * thread.
     */
    private static void notifyRemoteHasHotfix(RemoteCallback remoteCallback, @NonNull Map<String, Integer> needHotfixPluginData) {
        ReactLog.i(TAG, "notifyRemoteHasHotfix: needHotfixPluginData=" + needHotfixPluginData);
        final ArrayList<AppVersion> appVersionList = AppVersion.mapToList(needHotfixPluginData);

        RpcMessage rpcMessage = new RpcMessage();
        rpcMessage.data.putParcelableArrayList("need_hotfix_plugin", appVersionList);
        rpcMessage.data.putSerializable("hotfix_extra_data", null);
        remoteCallback.onRemoteCall(rpcMessage);
    }

    private static void notifyRemoteHotfixCompleted(RemoteCallback remoteCallback, @NonNull Map<String, Integer> downloadedHotfixPluginData) {
        ReactLog.i(TAG, "notifyRemoteHotfixCompleted: downloadedHotfixPluginData=" + downloadedHotfixPluginData);
        final ArrayList<AppVersion> appVersionList = AppVersion.mapToList(downloadedHotfixPluginData);

        RpcMessage rpcMessage = new RpcMessage();
        rpcMessage.data.putParcelableArrayList("downloaded_hotfix_plugin", appVersionList);
        rpcMessage.data.putSerializable("hotfix_extra_data", null);
        remoteCallback.onRemoteCall(rpcMessage);
    }

}
