/*
 * Component listener that starts the hybrid web layer and offline support when its enabled state
 * changes. It passes configuration and memory callbacks, and its priority query, to a shared
 * dispatcher, with itself as the source.
 */
package com.dalveren.servicepoint.web.init;

import android.content.Context;
import android.content.res.Configuration;

import app.lifecycle.ComponentListener;

import logcore.Logger2;

import app.hybrid3.HybridBootstrap;

import app.json.AppUtils;

import app.core.BaseApplication;

import offline.OfflineManager;

import app.lifecycle.ComponentCallbacksDispatcher;

public class WebLifecycleListener implements ComponentListener {

    @Override
    public void onEnabledChanged(Context context, boolean newFlag) {
        Logger2.d("WebSdkInit start");
        // Setup runs only in the main process, whatever the value of newFlag, and the hybrid
        // bootstrap runs before offline init.
        if (AppUtils.isMainProcess(AppUtils.getAppContext())) {
            HybridBootstrap.init(BaseApplication.getApplication());
            OfflineManager.initOffline();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ComponentCallbacksDispatcher.dispatchConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        ComponentCallbacksDispatcher.dispatchLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        ComponentCallbacksDispatcher.dispatchTrimMemory(this, level);
    }

    @Override
    public int priority() {
        return ComponentCallbacksDispatcher.getPriority(this);
    }
}
