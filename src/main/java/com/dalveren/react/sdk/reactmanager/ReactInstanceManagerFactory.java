/*
 * Builds a React Native ReactInstanceManager for one ReactRuntime, combining settings from
 * ReactSDK.INSTANCE with the runtime's own debug flag. In debug mode the app's debug server host
 * is written to default shared preferences before the builder is configured. Packages are added in
 * a fixed order: the optional MainReactPackage, the host's packages, the ModuleManager-backed
 * package, then one that registers GAPluginEnv. The common bundle path comes from
 * ReactManagerService, and the runtime's listener is attached after build.
 */
package com.dalveren.react.sdk.reactmanager;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.hermes.reactexecutor.HermesExecutorFactory;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.react.uimanager.ViewManager;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.bridge.modules.base.GAPluginEnv;
import com.dalveren.react.sdk.bridge.modules.base.ModuleManager;
import com.dalveren.react.sdk.debug.DebugManager;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactInstanceManagerFactory {

  public static ReactInstanceManager create(ReactRuntime reactRuntime) {
    ReactPackage modulePackages;
    final AppRecord appRecord = reactRuntime.getAppRecord();
    boolean debug = reactRuntime.isEnableDebugMode();

    // The same flag also turns on developer support and picks the dev main module, so debug
    // changes three settings together.
    if (debug) {
      String debugPolicy = DebugManager.INSTANCE.getIP(appRecord.getName());
      // Stores the host that DebugManager returns for this app's name under the key in
      // PREFS_DEBUG_SERVER_HOST_KEY; apply() writes asynchronously.
      PreferenceManager.getDefaultSharedPreferences(ReactSDK.INSTANCE.getContext().getApplicationContext()).edit().putString(PREFS_DEBUG_SERVER_HOST_KEY, debugPolicy).apply();

    }
    ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
            .setApplication(ReactSDK.INSTANCE.getContext());
    // MainReactPackage is added first and only when the SDK config asks for it.
    if (ReactSDK.INSTANCE.getReactInstanceManagerConfig().useMainReactPackage()) {
      builder.addPackage(new MainReactPackage());
    }
    // Hermes picks the asset name: common.android.hermes when enabled, otherwise
    // common.android.js. Debug switches the main module path from index to index.dev.
    builder.setUseDeveloperSupport(debug)
        .setBundleAssetName(ReactSDK.INSTANCE.getConfig().isEnableHermes() ? "common.android.hermes" : "common.android.js")
        .setJSMainModulePath(debug ? "index.dev" : "index")
        .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
        .setNativeModuleCallExceptionHandler(ReactSDK.INSTANCE.getExceptionHandler());

    // The Hermes executor is set only when enabled; otherwise the builder chooses its own
    // executor.
    if (ReactSDK.INSTANCE.getConfig().isEnableHermes()) {
      builder.setJavaScriptExecutorFactory(new HermesExecutorFactory());
    }

    List<ReactPackage> reactPackages = ReactSDK.INSTANCE.getReactInterface().getReactPackages();
    ReactPackage other = getPackageByAnnotation();
    // Host packages are added only when the list is non-null and non-empty; the ModuleManager
    // package follows them.
    if (reactPackages != null && reactPackages.size() > 0) {
      builder.addPackages(reactPackages);
    }
    if (null != (modulePackages = other)) {
      builder.addPackage(modulePackages);
    }
    // Inline package that always contributes exactly one native module, GAPluginEnv, and no view
    // managers.
    builder.addPackage(new ReactPackage() {
      @NonNull
      @Override
      public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        List<NativeModule> nativeModules = new ArrayList<>(1);
        nativeModules.add(new GAPluginEnv(reactContext));
        return nativeModules;
      }

      @NonNull
      @Override
      public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        return Collections.emptyList();
      }
    });
    // A null or empty common bundle path aborts creation with a RuntimeException instead of
    // building an instance without a bundle.
    String bundleFile = ReactManagerService.get().getCommonBundlePath();
    if (TextUtils.isEmpty(bundleFile)) {
      throw new RuntimeException("get common bundle null");
    }
    builder.setJSBundleFile(bundleFile);
    // The SDK config receives the fully configured builder last, so it can override any setting
    // made above before build().
    ReactSDK.INSTANCE.getReactInstanceManagerConfig().build(builder);
    ReactInstanceManager instance = builder.build();
    // Lets the ReactRuntime learn when this instance's ReactContext has been initialized.
    instance.addReactInstanceEventListener(reactRuntime.getReactContextInitializedListener());
    return instance;
  }

  private static final String PREFS_DEBUG_SERVER_HOST_KEY = "debug_http_host";

  /**
   * Wraps ModuleManager so that native modules and view managers are requested from it each time
   * the instance calls these methods with its ReactApplicationContext.
   */
  private static ReactPackage getPackageByAnnotation() {
    return new ReactPackage() {
      @Override
      public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return ModuleManager.get().getModules(reactContext);
      }

      @Override
      public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return ModuleManager.get().getViewManagers(reactContext);
      }
    };
  }
}
