/*
 * Supplies a fixed base configuration: Hermes is always on, and the rollback flag is delegated to
 * BaseConfigDefaults, which receives this instance.
 */
package com.dalveren.react.sdk.config;

import quarevan.BaseConfigDefaults;

/**
 * 默认配置
 */
public class DefaultBaseConfig implements IBaseConfig {

  public static DefaultBaseConfig getDefaultConfig() {
    return new DefaultBaseConfig();
  }

  @Override
  public boolean isEnableHermes() {
    return true;
  }

  @Override
  public boolean isEnableRollbackToBuiltinBundles() {
    return BaseConfigDefaults.isFeatureDisabled(this);
  }
}
