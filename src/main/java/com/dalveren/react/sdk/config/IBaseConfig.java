package com.dalveren.react.sdk.config;

/**
 * React 基础配置，请务必填写
 */
public interface IBaseConfig {

  /**
   * 是否打开 Hermes
   * @return 打开即为 true
   */
  boolean isEnableHermes();

  /**
   * 是否启用回退到内置 bundle 的机制
   */
  boolean isEnableRollbackToBuiltinBundles();
}
