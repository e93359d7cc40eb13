package com.dalveren.react.sdk.packagemanager.update.hotfix;

/**
 * Values follow the flow INIT, NEED_HOTFIX, HOTFIX_DOWNLOADED. HotfixManager returns to INIT once
 * both of its maps are empty.
 */
public @interface HotfixState {

    /**
     * init state, no hotfix, no downloaded hotfix.
     */
    int INIT = 0;

    /**
     * in check version phase, when update app data is back, if has hotfix bundle,
     * the state will go to {@code NEED_HOTFIX}.
     */
    int NEED_HOTFIX = 1;

    /**
     * in download business finish phase, when hotfix bundle has been downloaded,
     * the state will go to {@code HOTFIX_DOWNLOADED}.
     */
    int HOTFIX_DOWNLOADED = 2;

}
