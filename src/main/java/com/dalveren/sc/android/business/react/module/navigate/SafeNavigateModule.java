/*
 * React Native navigation module that re-declares jump, navigateAppRL, pop, push and pushAppRL
 * with @ReactMethod and passes each straight to NavigateModule. It does nothing with new intents.
 * It forwards activity results to the parent's NavigateHelper only when both the activity and the
 * helper exist.
 */
package com.dalveren.sc.android.business.react.module.navigate;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.dalveren.navigator.Navigator;
import com.dalveren.react.sdk.bridge.modules.ui.navigate.NavigateHelper;
import com.dalveren.react.sdk.bridge.modules.ui.navigate.NavigateModule;

public class SafeNavigateModule extends NavigateModule {

  public SafeNavigateModule(ReactApplicationContext reactContext,
      Navigator navigator) {
    super(reactContext, navigator);
  }

  @ReactMethod
  @Override
  public void jump(int reactTag, String data) {
    super.jump(reactTag, data);
  }

  @ReactMethod
  @Override
  public void navigateAppRL(int reactTag, String appRL, String callbackId) {
    super.navigateAppRL(reactTag, appRL, callbackId);
  }

  /**
   * Empty body: new intents reaching this module are not acted on.
   */
  @Override
  public void onNewIntent(Intent intent) {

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

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    // Both guards return quietly, so helper.onActivityResult is only reached with a non-null
    // activity and an existing helper.
    if (activity == null) {
      return;
    }
    NavigateHelper helper = getHelper();
    if (helper == null) {
      return;
    }
    helper.onActivityResult(activity, requestCode, resultCode, data);
  }
}
