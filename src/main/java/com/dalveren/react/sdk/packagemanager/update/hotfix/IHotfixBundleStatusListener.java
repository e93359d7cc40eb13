/*
 * Receives hotfix bundle status on the main thread: first when hotfix bundles are known to be
 * needed, then when they have been downloaded.
 */
package com.dalveren.react.sdk.packagemanager.update.hotfix;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.collect.ImmutableMap;

/**
 * The first argument of each callback maps bundle name to bundle version.
 */
public interface IHotfixBundleStatusListener {

    /**
     * RemoteHotfixListener calls this with extraData set to null.
     */
    @MainThread
    void onHasHotfixBundleUpdate(@NonNull ImmutableMap<String, Integer> needHotfixPluginData, @Nullable ImmutableMap<String, ?> extraData);

    @MainThread
    void onHotfixBundleDownloaded(@NonNull ImmutableMap<String, Integer> downloadedHotfixPluginData, @Nullable ImmutableMap<String, ?> extraData);

}
