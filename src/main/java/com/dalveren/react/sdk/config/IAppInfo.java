package com.dalveren.react.sdk.config;

/**
 * Facts about the host app that the SDK sends with update checks and events.
 */
public interface IAppInfo {
    String getAppName();

    String getAppVersionName();

    String getUid();

    String getDeviceId();

    String getOsVersion();

    String getRegion();
}
