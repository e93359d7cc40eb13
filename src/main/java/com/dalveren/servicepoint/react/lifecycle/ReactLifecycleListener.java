/*
 * Ties React startup and component callbacks to the app's lifecycle dispatcher: enabling starts
 * the ReactManager, and the configuration, memory and priority callbacks hand this listener to
 * ComponentCallbacksDispatcher.
 */
package com.dalveren.servicepoint.react.lifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import app.lifecycle.ComponentCallbacksDispatcher;
import app.lifecycle.ComponentListener;

import app.react.ReactManager;

public class ReactLifecycleListener implements ComponentListener {
    @Override
    public void onEnabledChanged(Context context, boolean enable) {
        // The enable flag is not read, so init runs on both true and false; the cast requires the
        // context to be the Application.
        ReactManager.getInstance().init((Application) context);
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
