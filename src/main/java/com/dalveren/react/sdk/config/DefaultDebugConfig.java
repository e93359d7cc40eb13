package com.dalveren.react.sdk.config;

import android.app.Activity;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;

/**
 * Used when the host gives no debug config: no debug bundles, not dev mode.
 */
public class DefaultDebugConfig implements IDebugConfig {
    @Override
    public boolean isEnableDebugBundle() {
        return false;
    }

    @Override
    public boolean isDevMode() {
        return false;
    }

    @Override
    public void handleDebugNavigate(Activity activity, AppRecord appRecord, String componentName) {
    }
}
