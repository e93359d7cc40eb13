/*
 * Declares the navigation operations that a concrete navigator implements. Each of jump, pop and
 * push comes in three overloads, which add data and then an option. The hosting activity hands its
 * results to onActivityResult. The interceptor and callback hooks have empty bodies, so a subclass
 * overrides them only when it supports them.
 */
package com.dalveren.navigator;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.dalveren.navigator.interceptor.DynamicFeaturesNavInterceptor;
import com.dalveren.navigator.interceptor.Interceptor;
import com.dalveren.navigator.interceptor.NavigationDataCallback;
import com.dalveren.navigator.options.JumpOption;
import com.dalveren.navigator.options.PopOption;
import com.dalveren.navigator.options.PushOption;

/**
 * Moves between screens: push a path, pop back with data, or jump to the home screen. Interceptors
 * and navigation callbacks are optional; a navigator that has none ignores them.
 */
public abstract class Navigator {

    /**
     * The option decides whether the home screen is reused or recreated.
     */
    public abstract void jump(Activity activity, NavigationPath path);

    public abstract void jump(Activity activity, NavigationPath path, JsonObject data);

    public abstract void jump(Activity activity, NavigationPath path, JsonObject data, JumpOption option);

    /**
     * Any data given goes back to the screen below the one that is popped.
     */
    public abstract void pop(Activity activity);

    public abstract void pop(Activity activity, JsonObject data);

    public abstract void pop(Activity activity, JsonObject data, PopOption option);

    /**
     * The path is either an activity class or a route that a RouterRegistry resolves.
     */
    public abstract void push(Activity activity, NavigationPath path);

    public abstract void push(Activity activity, NavigationPath path, JsonObject data);

    public abstract void push(Activity activity, NavigationPath path, JsonObject data, PushOption option);

    /**
     * Receives the results of screens that NavigationUtil started for a result with REQUEST_CODE.
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    /**
     * The default does nothing, so registering with a navigator that does not override this has no
     * effect.
     */
    public void addInterceptor(DynamicFeaturesNavInterceptor interceptor) {
    }

    public void addPreInterceptor(Interceptor interceptor) {
    }

    public void addNavigationDataCallback(NavigationDataCallback callback) {
    }

    public void removeNavigationDataCallback(NavigationDataCallback callback) {
    }

    /**
     * Also does nothing unless a subclass overrides it.
     */
    public void setEnableNavigationCallback(boolean enableNavigationCallback) {
    }
}
