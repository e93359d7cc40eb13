/*
 * One destination. A subclass supplies getPath and getActivity, and Router asks matches to choose
 * a route for an AppRL. A normal route turns the params into an intent through getLaunchIntent,
 * which gets its data from getLaunchData. Overriding getLaunchData alone therefore changes what
 * the activity receives. A route whose isHijacked returns true performs the navigation itself in
 * doHijackedNavigation.
 */
package com.dalveren.navigator.routing;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.dalveren.navigator.NavigationIntent;
import com.dalveren.navigator.options.PushOption;
import com.dalveren.navigator.routing.path.Path;

/**
 * One destination: the paths it serves and the activity it opens. By default the activity gets
 * the params as its navigation data; a hijacked route navigates by itself instead.
 */
public abstract class Route {

    public abstract Path getPath();

    public abstract Class<? extends Activity> getActivity();

    /**
     * Matches against the AppRL path without its query and leading slash. For example,
     * "/rn/x?id=3" is tested as "rn/x". A route with a null path never matches.
     */
    public boolean matches(AppRL appRL) {
        Path path = getPath();
        return path != null && path.matches(appRL.getPath());
    }

    public JsonObject getLaunchData(Activity activity, AppRL appRL, JsonObject params) {
        return params;
    }

    /**
     * Returns null when there is no activity to open. isTransparent is not used here; subclasses
     * can use it.
     */
    public Intent getLaunchIntent(Activity activity, AppRL appRL, JsonObject params, boolean isTransparent) {
        Class<? extends Activity> target = getActivity();
        if (target == null) {
            return null;
        }
        return new NavigationIntent.Builder(activity, target)
                .data(getLaunchData(activity, appRL, params))
                .build()
                .getIntent();
    }

    /**
     * The option is dropped in this overload, and the call passes to the one without it. A
     * subclass overrides this to use the option.
     */
    public Intent getLaunchIntent(Activity activity, AppRL appRL, JsonObject params, boolean isTransparent, PushOption option) {
        return getLaunchIntent(activity, appRL, params, isTransparent);
    }

    /**
     * False means the caller uses getLaunchIntent.
     */
    public boolean isHijacked() {
        return false;
    }

    public void doHijackedNavigation(Activity activity, AppRL appRL, JsonObject params, boolean isTransparent, boolean shouldFinish) {
    }

    /**
     * Drops the option in the same way as the getLaunchIntent overload.
     */
    public void doHijackedNavigation(Activity activity, AppRL appRL, JsonObject params, boolean isTransparent, boolean shouldFinish, PushOption option) {
        doHijackedNavigation(activity, appRL, params, isTransparent, shouldFinish);
    }
}
