/*
 * Wraps a Navigator for one React page. push and jump turn the appRL string into a NavigationPath
 * before calling it. pop and activity results pass straight through with the caller's activity.
 */
package com.dalveren.react.sdk.bridge.modules.ui.navigate;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.dalveren.navigator.NavigationPath;
import com.dalveren.navigator.Navigator;
import com.dalveren.navigator.options.JumpOption;
import com.dalveren.navigator.options.PopOption;
import com.dalveren.navigator.options.PushOption;
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper;

/**
 * Carries one React page's navigation calls to the Navigator.
 */
public class NavigateHelper extends ReactBaseModuleHelper {
    /**
     * The module hands the same Navigator instance to every helper it creates.
     */
    private final Navigator navigator;

    public NavigateHelper(Navigator navigator) {
        this.navigator = navigator;
    }

    public void push(Activity activity, String appRL, JsonObject params, PushOption option) {
        // The path and the params travel separately; the JSON params given here are passed to the
        // Navigator as received.
        navigator.push(activity, NavigationPath.fromAppRL(appRL), params, option);
    }

    public void pop(Activity activity, JsonObject params, PopOption option) {
        navigator.pop(activity, params, option);
    }

    public void jump(Activity activity, String appRL, JsonObject params, JumpOption option) {
        navigator.jump(activity, NavigationPath.fromAppRL(appRL), params, option);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        navigator.onActivityResult(activity, requestCode, resultCode, data);
    }
}
