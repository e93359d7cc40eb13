/*
 * A React module base whose JS name is set after construction and which finds the React tag of the
 * current activity, looking through a ProxyActivity to its plugin activity, so callers can compare
 * incoming tags against it.
 */
package com.dalveren.sc.android.business.react.module;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.dalveren.react.sdk.activity.AbsPluginActivity;
import com.dalveren.react.sdk.activity.IReactHost;
import com.dalveren.react.sdk.activity.ProxyActivity;

public class BaseReactModule extends ReactContextBaseJavaModule {

  private String name;

  public BaseReactModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Returns 0 when there is no activity, when the activity is not an IReactHost, or when a proxy's
   * plugin activity is not one.
   */
  public int getReactTag() {
    Activity activity = getCurrentActivity();
    if (activity instanceof ProxyActivity) {
      AbsPluginActivity pluginActivity = ((ProxyActivity) activity).getPluginActivity();
      if (pluginActivity instanceof IReactHost) {
        return ((IReactHost) pluginActivity).getReactTag();
      }
    }else if (activity  instanceof IReactHost) {
      return ((IReactHost) activity).getReactTag();
    }

    return 0;
  }

  public boolean isMatchingReactTag(int tag) {
    return getReactTag() == tag;
  }
}
