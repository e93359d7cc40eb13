/*
 * Extends SafeNavigateModule to catch navigateAppRL calls whose route starts with a home prefix.
 * For those calls, control moves to the UI thread and checks that the caller's reactTag matches.
 * It then starts an intent with a fixed home action, adding FLAG_ACTIVITY_CLEAR_TASK when the
 * route's back_home_from parameter is 1. Every other route, and every other navigation method,
 * goes to the parent unchanged.
 */
package com.dalveren.sc.android.business.react.module.navigate;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.google.gson.JsonObject;
import com.dalveren.navigator.Navigator;
import com.dalveren.navigator.routing.AppRL;

import logcore.Logger2;

import app.json.UiUtils;

public class SpSafeNavigateModule extends SafeNavigateModule {

  /**
   * Matched as prefixes, not whole routes: "/n/homepage".startsWith("/n/home") is true, so that
   * route is also treated as home.
   */
  private final String homeAppRL1 = "/n/home";
  private final String homeAppRL2 = "/native/home";

  public SpSafeNavigateModule(ReactApplicationContext reactContext,
      Navigator navigator) {
    super(reactContext, navigator);
  }

  private void goToHome(String appRL, Activity activity) {
    Logger2.info("REACT_BUSINESS_TAG", "appRL:" + appRL);
    // Stays -1 when the parameter is absent or parsing fails, which means the intent starts
    // without clearing the task.
    int backHomeFrom = -1;
    // A parse or conversion error is logged and swallowed, so the home intent is still started
    // with the default flag choice.
    try {
      AppRL appRl = new AppRL(appRL);
      JsonObject params = appRl.getParams();
      if (params != null && params.has("back_home_from")) {
        backHomeFrom = params.get("back_home_from").getAsInt();
      }
    } catch (Exception e) {
      Logger2.error("REACT_BUSINESS_TAG", "goToHome() error:" + e.getMessage(), e);
    }

    Intent intent = new Intent();
    intent.setAction("android.intent.action.SERVICE_POINT_HOME");
    // Only the value 1 clears the task; 0, -1 or any other number starts the home activity
    // normally.
    if (backHomeFrom == 1) {
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
    UiUtils.startActivity(activity, intent);
  }

  private boolean isGoToHome(String appRL) {
    // Null or empty routes are never home routes and fall through to the parent.
    if (TextUtils.isEmpty(appRL)) {
      return false;
    }
    return appRL.startsWith(homeAppRL1) || appRL.startsWith(homeAppRL2);
  }

  @ReactMethod
  @Override
  public void navigateAppRL(final int reactTag, final String appRL, String callbackId) {
    // Home routes never reach the parent, so callbackId is not used for them.
    if (isGoToHome(appRL)) {
      UiThreadUtil.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The tag check runs on the UI thread just before launching. On a mismatch nothing
          // starts, and no error goes back to JavaScript.
          if (isMatchingReactTag(reactTag)) {
            goToHome(appRL, getCurrentActivity());
          }
        }
      });
      return;
    }
    super.navigateAppRL(reactTag, appRL, callbackId);
  }

  @ReactMethod
  @Override
  public void jump(int reactTag, String data) {
    super.jump(reactTag, data);
  }

  @ReactMethod
  @Override
  public void pop(int reactTag, String data) {
    super.pop(reactTag, data);
  }

  @ReactMethod
  @Override
  public void push(int reactTag, String data, String style, int modal, String isAuth) {
    super.push(reactTag, data, style, modal, isAuth);
  }

  @ReactMethod
  @Override
  public void pushAppRL(int reactTag, String appRL, String callbackId) {
    super.pushAppRL(reactTag, appRL, callbackId);
  }

}
