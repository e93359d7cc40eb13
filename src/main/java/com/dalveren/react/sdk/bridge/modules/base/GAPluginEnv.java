/*
 * Exposes constants to JS through getConstants. They are host app facts from the SDK's app info,
 * the bundle record that ReactManagerService holds for this React context, and the SDK's dev mode
 * flag.
 */
package com.dalveren.react.sdk.bridge.modules.base;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.config.IAppInfo;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.reactmanager.ReactManagerService;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells JS where it runs: the host app's facts and the name and version of the app bundle that
 * this React instance serves.
 */
public class GAPluginEnv extends ReactContextBaseJavaModule {
    public static final String NAME = "GAPluginEnv";

    public GAPluginEnv(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // Without app info, the four app keys are left out of the map entirely rather than set to
        // null, so JS sees them as undefined.
        IAppInfo appInfo = ReactSDK.INSTANCE.getAppInfo();
        if (appInfo != null) {
            constants.put("appName", appInfo.getAppName());
            constants.put("appVersion", appInfo.getAppVersionName());
            constants.put("osVersion", appInfo.getOsVersion());
            constants.put("region", appInfo.getRegion());
        }
        // The record is looked up by this React context, so each instance reports its own bundle;
        // both bundle keys are omitted when none is found.
        AppRecord appRecord = ReactManagerService.get().getAppRecord(getReactApplicationContext());
        if (appRecord != null) {
            constants.put("bundleName", appRecord.getName());
            constants.put("bundleVersion", appRecord.getVersion());
        }
        // devMode is always put in the map, unlike the keys above.
        constants.put("devMode", ReactSDK.INSTANCE.getDebugConfig().isDevMode());
        return constants;
    }
}
