package com.dalveren.react.sdk.packagemanager.update.hotfix;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.i_2;

/**
 * The first argument of each callback maps bundle name to bundle version.
 */
public interface IHotfixBundleStatusListener {

    /**
     * When delivered through RemoteHotfixListener, extraData is always null and the call runs on
     * the UI thread.
     */
    @MainThread
    void onHasHotfixBundleUpdate(@NonNull i_2<String, Integer> needHotfixPluginData, @Nullable i_2<String, ?> extraData);

    @MainThread
    void onHotfixBundleDownloaded(@NonNull i_2<String, Integer> downloadedHotfixPluginData, @Nullable i_2<String, ?> extraData);

}
