package com.dalveren.react.sdk.config;

/**
 * Thresholds are float seconds, so fractional bounds are allowed.
 */
public interface ITrackerConfig {
  /**
   * 快速回退时间段
   * @return 快速回退区间上界
   */
  float quickReturnEndSecs();

  /**
   * 模糊回退时间段
   * @return 模糊回退区间界限
   */
  float vagueReturnEndSecs();

  /**
   * 加载页的时间上报规则
   * @return 打点加载页上报对应的版本
   */
  int loadPageReportVersion();
}
