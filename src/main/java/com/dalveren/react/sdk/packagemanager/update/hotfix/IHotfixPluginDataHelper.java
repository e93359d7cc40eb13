package com.dalveren.react.sdk.packagemanager.update.hotfix;

import androidx.annotation.NonNull;

import java.util.Map;

public interface IHotfixPluginDataHelper {

    /**
     * key: bundle business name
     * value: bundle business version
     */
    @NonNull
    Map<String/* bundleName */, Integer/* bundleVersion */> getDownloadedHotfixPluginData();

    /**
     * 1. in {@code HotfixState#NEED_HOTFIX}, the hotfix bundle has not been downloaded yet;
     * 2. in {@code HotfixState#HOTFIX_DOWNLOADED}, the hotfix bundle has been downloaded.
     *
     * @return @HotfixState can be
     * {@code HotfixState#INIT} or {@code HotfixState#NEED_HOTFIX} or {@code HotfixState#HOTFIX_DOWNLOADED}.
     */
    @HotfixState
    int getHotfixState();

    /**
     * Maps bundle name to version for hotfix bundles announced by update checks. It keeps its
     * entries after download, so it is non-empty in HOTFIX_DOWNLOADED too.
     */
    @NonNull
    Map<String, Integer> getNeedHotfixPluginData();

}
