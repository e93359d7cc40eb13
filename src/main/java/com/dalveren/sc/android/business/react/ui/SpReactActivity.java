/*
 * Hosts a React Native page inside the base React activity and adds page bookkeeping around its
 * lifecycle. On create it enables a page event handler when an instance manager exists, adds the
 * proxy activity to a shared activity stack and reports page entry. On destroy it reports page
 * leave and removes the activity from the stack. Page entry replaces the request configs,
 * registers a resolver backed by the launch props JSON, starts requests for the page name read
 * from the intent, and schedules a blank-screen check. Resume refreshes remote config once the
 * timeout window has passed, using a static timestamp that all instances share.
 */
package com.dalveren.sc.android.business.react.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.ReactRootView;
import com.google.gson.Gson;
import com.dalveren.react.sdk.activity.BaseReactActivity;
import com.dalveren.react.sdk.activity.ReactActivityData;
import com.dalveren.react.sdk.activity.lifecycle.ReactPageEventHandler;
import com.dalveren.sc.android.business.react.module.report.PageAction;

import app.accelerator.RequestConfig;
import app.accelerator.ValueResolver;
import app.accelerator.AcceleratorManager;

import app.offline.config.ConfigHolder;
import app.offline.config.CrashReporter;

import json.HeaderBuilder;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import logcore.Logger2;

import app.activity.ActivityStack;

import quavaren.BlankDetector;
import quavaren.ReportManager;

import rootview.MonitorRootView;

public class SpReactActivity extends BaseReactActivity {

  private static final String TAG = "SpReactActivity";
  public ValueResolver propsGetter = null;

  /**
   * The window is one minute when the config reports enabled and fifteen otherwise. It is computed
   * once at class load, so later config changes do not alter it.
   */
  public static final long sessionTimeoutMillis = TimeUnit.MINUTES.toMillis(
      ConfigHolder.INSTANCE.getConfig().isEnabled() ? 1 : 15);
  /**
   * Starts at zero against elapsedRealtime, so the first resume fetches unless the device booted
   * within the last window.
   */
  public static volatile long lastResumeTime = 0L;

  private void checkSessionTimeout() {
    long currentTime = SystemClock.elapsedRealtime();
    // The timestamp moves only when a fetch happens. Example with a 15-minute window: resumes 10
    // and 16 minutes after a fetch, and only the second one fetches again.
    if (currentTime - lastResumeTime > sessionTimeoutMillis) {
      ConfigHolder.INSTANCE.getFirebaseConfig().fetch();
      lastResumeTime = currentTime;
    }
  }

  /**
   * Undoes initPageProps by cancelling the page's pending requests and unregistering the resolver
   * it added. The propsGetter field itself stays set.
   */
  public final void clearPageProps(@NonNull String pageName) {
    AcceleratorManager.getInstance().cancelRequests(pageName);
    if (propsGetter != null) {
      AcceleratorManager.getInstance().removeResolver(pageName, propsGetter);
    }
  }

  public ReactRootView createRootView() {
    MonitorRootView rootView = new MonitorRootView(getProxyActivity());
    rootView.setMonitorListener(new MonitorRootView.MonitorListener() {
      @Override
      public void onError(Throwable e) {
        Logger2.error(TAG, "RNGestureHandlerEnabledRootView error", e);
        CrashReporter.reportRnBizException(e);
      }
    });
    return rootView;
  }

  public ReactPageEventHandler pageEventHandler;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The handler exists only when there is an instance manager, which is why beforeRenderDestroy
    // checks it for null.
    if(getReactRuntime().getInstanceManager() != null) {
      pageEventHandler = new ReactPageEventHandler(getProxyActivity(), this, false, getReactRuntime().getInstanceManager());
      pageEventHandler.enable();
    }
    ActivityStack.getInstance().add(getProxyActivity());
    reportPageEnter();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    reportPageLeave();
    ActivityStack.getInstance().remove(getProxyActivity());
  }

  @Override
  public void startReactApplication() {
    ReactActivityData param = getParam();
    Bundle initialProps = new Bundle();
    // propsString passes the raw launch JSON through to the JS side unchanged.
    initialProps.putString("propsEvent", "");
    initialProps.putString("propsString", param.getPropsString());

    mReactRootView = createRootView();
    mReactRootView
        .startReactApplication(getReactRuntime().getInstanceManager(), param.getModuleName(),
            initialProps);
    mContainer.addView(mReactRootView);
    mContainer.initDebugMenu();
  }

  @Override
  public void onResume() {
    super.onResume();
    checkSessionTimeout();
  }

  @Override
  public void beforeRenderDestroy() {
    if (pageEventHandler != null) {
      pageEventHandler.disable();
    }
  }

  public final void initPageProps(@NonNull String pageName) {
    try {
      List<RequestConfig> newConfigs = ConfigHolder.INSTANCE.getFirebaseConfig().getPageList();
      if (newConfigs != null) {
        // Configs are replaced only when the remote list is non-null; a null list keeps the
        // previous configs.
        AcceleratorManager.getInstance().clearConfigs();
        AcceleratorManager.getInstance().addConfigs(newConfigs);
      }
      String propsString = getParam().getPropsString();
        //noinspection rawtypes
        Map props = new Gson().fromJson(propsString, Map.class);
        //noinspection rawtypes,unchecked
        propsGetter = props::get;
        AcceleratorManager.getInstance().addResolver(pageName, propsGetter);
        AcceleratorManager.getInstance().doRequests(pageName);
    } catch (Throwable tr) {
      Logger2.error(TAG, "parse error ", tr);
    }
  }

  public final void reportPageEnter() {
    String pageName = getPageName();
    if (TextUtils.isEmpty(pageName)) {
      return;
    }

    // Props are set up before the availability check, so requests run even for pages that are not
    // reported.
    initPageProps(pageName);

    ConfigHolder configHolder = ConfigHolder.INSTANCE;
    if (!configHolder.getFirebaseConfig().isPageAvailable(pageName)) {
      return;
    }
    ReportManager.getInstance().postPageAction(pageName, PageAction.PageEnter);

    BlankDetector blankDetector = new BlankDetector(getProxyActivity(),
        pageName);
    // The blank check runs on the main thread 4000 ms after entry.
    new Handler(Looper.getMainLooper()).postDelayed(blankDetector, 4000);
  }

  public final void reportPageLeave() {
    String pageName = getPageName();
    if (TextUtils.isEmpty(pageName)) {
      return;
    }

    // Cleanup happens before the availability check, mirroring the order in reportPageEnter.
    clearPageProps(pageName);

    ConfigHolder configHolder = ConfigHolder.INSTANCE;
    if (!configHolder.getFirebaseConfig().isPageAvailable(pageName)) {
      return;
    }
    ReportManager.getInstance().postPageAction(pageName, PageAction.PageLeave);
  }

  @NonNull
  @Override
  public String getPageName() {
    // Reads moduleName from the PUSH_DATA_KEY extra. Any failure returns an empty name, and an
    // empty name turns page enter and leave into no-ops.
    try {
      String pushDataJson = getProxyActivity().getIntent().getStringExtra("PUSH_DATA_KEY");
      HeaderBuilder headerBuilder = new HeaderBuilder(pushDataJson);
      return headerBuilder.optString("moduleName");
    } catch (Throwable t) {
      return "";
    }
  }
}
