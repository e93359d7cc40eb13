package com.dalveren.react.sdk.config;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModuleCallExceptionHandler;
import com.dalveren.react.sdk.activity.AbsPluginActivity;
import com.dalveren.react.sdk.log.ILog;
import com.dalveren.react.sdk.packagemanager.app.AppVersion;

import java.util.Collection;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * Everything the host app gives the SDK: its configs, packages, logger and HTTP clients.
 */
public interface ReactInterface {
    List<AppVersion> getAppVersionsInApk();

    List<ReactPackage> getReactPackages();

    IAppInfo getAppInfo();

    IDebugConfig getDebugConfig();

    NativeModuleCallExceptionHandler getExceptionHandler();

    HotUpdateConfig getHotUpdateConfig();

    ReactInstanceManagerConfig getInstanceManagerConfig();

    ProcessConfig getProcessConfig();

    boolean isEnablePreloadReactRuntime();

    IBaseConfig getConfig();

    NavigateConfig getNavigateConfig();

    ILog getLog();

    Class<? extends AbsPluginActivity> getReactActivity();

    Collection getOkHttpInterceptors();

    OkHttpClient.Builder createOkHttpClientBuilder();

    OkHttpClient.Builder createOkHttpClientBuilderForHotUpdate();
}
