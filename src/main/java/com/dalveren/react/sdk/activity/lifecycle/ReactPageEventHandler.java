/*
 * Sends the React page's JS an "onPageEvent" each time its activity resumes (pageShow) or pauses
 * (pageHide). It listens to the application-wide activity callbacks and ignores every other
 * activity. enable and disable register and unregister it, guarded by the enabled flag. A sticky
 * handler ignores disable, and any handler unregisters itself when its activity is destroyed.
 * Events are dropped while the instance manager has no active React context.
 */
package com.dalveren.react.sdk.activity.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.JsonObject;
import com.dalveren.react.sdk.activity.BaseReactActivity;

/**
 * While enabled, tells the page's JS when its activity shows and hides: the "onPageEvent" event
 * with the event name ("pageShow" / "pageHide"), the page name and the root view's tag.
 */
public class ReactPageEventHandler implements Application.ActivityLifecycleCallbacks {
    public static final String EVENT = "onPageEvent";

    private final Activity activity;
    private final BaseReactActivity page;
    /**
     * When true, disable does nothing, and only the activity's destruction stops the events.
     */
    private final boolean sticky;
    private final ReactInstanceManager instanceManager;
    /**
     * Keeps enable from registering twice; it is also cleared on destroy.
     */
    private boolean enabled;

    public ReactPageEventHandler(Activity activity, BaseReactActivity page, boolean sticky, ReactInstanceManager instanceManager) {
        this.activity = activity;
        this.page = page;
        this.sticky = sticky;
        this.instanceManager = instanceManager;
    }

    public void enable() {
        if (!enabled) {
            enabled = true;
            // Registration is per application, so callbacks arrive for every activity and are
            // filtered by identity below.
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * Stops the events; a sticky handler keeps sending until the activity is destroyed.
     */
    public void disable() {
        if (enabled && !sticky) {
            enabled = false;
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    private void emit(String eventName) {
        ReactContext context = instanceManager.getCurrentReactContext();
        // Events sent before the JS runtime is up, or after it is torn down, are dropped, not
        // queued.
        if (context == null || !context.hasActiveCatalystInstance()) {
            return;
        }
        JsonObject event = new JsonObject();
        // Sent as a JSON string, e.g. {"event":"pageShow","pageName":"Home","reactTag":11}.
        // pageName is "" without a module name, and reactTag is 0 before the root view has
        // started.
        event.addProperty("event", eventName);
        event.addProperty("pageName", page.getPageName());
        event.addProperty("reactTag", page.getReactTag());
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(EVENT, event.toString());
    }

    @Override
    public void onActivityResumed(@NonNull Activity a) {
        if (a == activity) {
            emit("pageShow");
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity a) {
        if (a == activity) {
            emit("pageHide");
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity a) {
        if (a == activity) {
            // Unregisters even a sticky handler, so the application no longer holds the destroyed
            // activity through this callback.
            enabled = false;
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity a, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity a) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity a, @NonNull Bundle outState) {
    }
}
