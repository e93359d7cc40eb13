/*
 * React Native module registered as SCSPReporterModule. It exposes the app version name as a
 * constant and resolves version info on the UI thread. It passes click, custom and page-view
 * events unchanged to the ConfigHolder event tracker. It forwards page lifecycle actions to
 * ReportManager under a page name built from the bundle and page names.
 */
package com.dalveren.sc.android.business.react.module.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.module.annotations.ReactModule;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.sc.android.business.react.module.logger.bean.VersionInfo;

import quavaren.BundleUtils;
import quavaren.ReportManager;

import app.offline.config.BundleVersions;
import app.offline.config.ConfigHolder;

import java.util.HashMap;
import java.util.Map;

@ReactModule(name = ReporterModule.NAME)
public class ReporterModule extends ReactContextBaseJavaModule {

  public final static String NAME = "SCSPReporterModule";
  public final static String KEY_APP_VERSION_NAME = "key_app_version_name";

  public ReporterModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public @NonNull
  String getName() {
    return NAME;
  }

  @Nullable
  @Override
  public Map<String, Object> getConstants() {
    // Built each time getConstants is called, with the version name read from the current
    // ConfigHolder config under KEY_APP_VERSION_NAME.
    Map<String, Object> map = new HashMap<>();
    map.put(KEY_APP_VERSION_NAME, ConfigHolder.INSTANCE.getConfig().getVersionName());
    return map;
  }

  @ReactMethod
  public void getVersionInfo(final Promise promise) {
    // Both building the VersionInfo and resolving the promise run later on the UI thread, so the
    // promise settles after this method returns.
    UiThreadUtil.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        VersionInfo versionInfo = BundleVersions.buildVersionInfo();
        new PromiseResolver<>(promise).resolve(versionInfo);
      }
    });
  }

  @ReactMethod
  public void reportClickTracker(String component, String page, String target,
      String extra) {
    // The three tracker methods pass all their strings through unchanged, with no null or empty
    // checks here.
    ConfigHolder.INSTANCE.getEventTracker().trackClickEvent(component, page, target, extra);
  }

  @ReactMethod
  public void reportCustomEventTracker(String component, String page, String target,
      String label, String extra) {
    ConfigHolder.INSTANCE.getEventTracker()
        .trackCustomEvent(component, page, target, label, extra);
  }

  @ReactMethod
  public void reportPvTracker(String component, String page, String target,
      String extra) {
    ConfigHolder.INSTANCE.getEventTracker().trackPvEvent(component, page, target, extra);
  }

  @ReactMethod
  public void reportPageAction(@Nullable String bundleName, @NonNull String name, int action) {
    // Codes outside 0–3 give null and are ignored, with nothing reported back to JavaScript. For
    // example, action 5 posts nothing.
    PageAction pageAction = PageAction.intValueOf(action);
    if (pageAction != null) {
      // bundleName may be null and is handed as-is to BundleUtils.buildPageName together with
      // name.
      String actualPageName = BundleUtils.buildPageName(bundleName, name);
      ReportManager.getInstance().postPageAction(actualPageName, pageAction);
    }
  }
}
