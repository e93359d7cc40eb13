package com.dalveren.react.sdk.config;

import android.app.Activity;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;

public interface IDebugConfig {
    boolean isEnableDebugBundle();

    boolean isDevMode();

    void handleDebugNavigate(Activity activity, AppRecord appRecord, String componentName);
}
