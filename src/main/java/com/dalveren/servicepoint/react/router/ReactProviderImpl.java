/*
 * Exposes the React feature to other modules through a router-registered provider. Each method
 * forwards to the React manager, the SDK, the bundle-version helper, the version lookup or the UI
 * tip helper, and the class keeps no state of its own. The two tip views are added only when the
 * dev-mode flag or the React debug flag is set. initReact resets the SDK's app records before it
 * initialises the manager.
 */
package com.dalveren.servicepoint.react.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dalveren.servicepoint.base.router.routerprovider.react.IReactProvider;
import com.dalveren.servicepoint.base.utils.BizUiUtils;
import com.dalveren.servicepoint.react.util.ReactBundleVersionManager;

import app.core.DimenIds;
import app.core.EnvironmentManager;
import app.react.DrawableIds;

import app.react.ReactManager;
import app.react.ReactSdkImpl;

import app.offline.config.BundleVersions;

import java.util.HashMap;

import app.router.Router2;

import app.debug.ReactDebugConfig;

/**
 * Registered under this router path, so callers get this implementation through the router rather
 * than by naming the class.
 */
@Route(path = "/react/provider/react")
public class ReactProviderImpl implements IReactProvider {

  /**
   * Left empty: the router's init callback does no setup here, and React setup happens only in
   * initReact.
   */
  @Override
  public void init(Context context) {
  }

  @Override
  public void showWebTestTip(Activity activity) {
    // Added only in dev mode. Tapping it opens the web test screen, and its offset is the negated
    // tip dimension, whereas showBundleTip uses the positive value, so the two tips sit at
    // different offsets.
    if (EnvironmentManager.isDevMode()) {
      BizUiUtils.addTipView(activity, "Page", DrawableIds.iconPrimary, v -> Router2.navigate("/hybrid/WebTestActivity"),
          (int) -(activity.getResources().getDimension(DimenIds.tipOffset)));
    }
  }

  @Override
  public void showBundleTip(Activity activity) {
    // Added only while React debugging is enabled. Tapping it opens the debug page for this same
    // activity.
    if (ReactDebugConfig.debugEnabled) {
      BizUiUtils.addTipView(activity, "Bundle", DrawableIds.iconPrimary, v -> ReactManager.getInstance().openDebugPage(activity),
          (int) activity.getResources().getDimension(DimenIds.tipOffset));
    }
  }

    @Override
    public void initReact(Application application) {
      // App records are reset first, so init runs against the reset records.
      ReactSdkImpl.resetAppRecords(application);
      ReactManager.getInstance().init(application);
    }

    @Override
    public int getShopeePayBundleVersion() {
        // Can block the calling thread while the version manager reads the bundle manifest on its
        // executor.
        return ReactBundleVersionManager.INSTANCE.getShopeePayBundleVersionNumber();
    }

    @Override
    public int getBundleVersion(String bundleName) {
        // Answered by the SDK singleton, not by the manifest cache in the version manager.
        return ReactSdkImpl.getInstance().getBundleVersion(bundleName);
    }

    @Override
    public String getAppVersion(String appName) {
        return BundleVersions.getAppVersion(appName);
    }

    @Override
    public boolean isHotUpdateEnabled() {
        return ReactSdkImpl.isHotUpdateEnabled();
    }

    @Override
    public boolean isPreloadEnabled() {
        return ReactSdkImpl.isPreloadEnabled();
    }

    @Override
    public void openReactPage(
        Activity activity, String pageName, HashMap<String, ?> props) {
        // The props map is handed to the manager unchanged.
        ReactManager.getInstance().openPage(activity, pageName, props);
    }
}
