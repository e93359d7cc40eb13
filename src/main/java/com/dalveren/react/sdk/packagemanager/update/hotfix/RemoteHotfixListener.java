/*
 * Client-side RemoteCallback that turns RpcMessages from HotfixRemoteNotifier back into
 * IHotfixBundleStatusListener calls on the UI thread. It holds the listener weakly, so once the
 * listener is collected, messages are silently dropped.
 */
package com.dalveren.react.sdk.packagemanager.update.hotfix;

import android.os.Bundle;

import com.dalveren.react.sdk.annotation.Hide;
import com.dalveren.react.sdk.packagemanager.app.AppVersion;
import com.dalveren.react.sdk.util.task.TaskManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import zendarex.RemoteCallback;
import zendarex.RpcMessage;

@Hide
public class RemoteHotfixListener implements RemoteCallback {

    private final WeakReference<IHotfixBundleStatusListener> listenerWR;

    public RemoteHotfixListener(IHotfixBundleStatusListener listener) {
        this.listenerWR = new WeakReference<>(listener);
    }

    private void notify(IHotfixBundleStatusListener listener, RpcMessage rpcMessage) {
        Bundle data = rpcMessage.data;
        // Sets the listener's class loader on the Bundle so the AppVersion parcelables can be
        // unmarshalled.
        data.setClassLoader(listener.getClass().getClassLoader());

        final ArrayList<AppVersion> needHotfixPlugins = data.getParcelableArrayList("need_hotfix_plugin");
        final ArrayList<AppVersion> downloadedHotfixPlugins = data.getParcelableArrayList("downloaded_hotfix_plugin");
        // A message carrying both lists reports only the need list; one carrying neither is
        // ignored.
        if (needHotfixPlugins != null) {
            listener.onHasHotfixBundleUpdate(AppVersion.listToMap(needHotfixPlugins), null);
        } else if (downloadedHotfixPlugins != null) {
            listener.onHotfixBundleDownloaded(AppVersion.listToMap(downloadedHotfixPlugins), null);
        }
    }

    @Override
    public boolean isStick() {
        return true;
    }

    @Override
    public void onRemoteCall(RpcMessage rpcMessage) {
        // The strong local keeps the listener reachable until the posted call runs.
        final IHotfixBundleStatusListener listener = listenerWR.get();
        if (listener == null) {
            return;
        }
        TaskManager.runOnUIThread(() -> notify(listener, rpcMessage));
    }

}
