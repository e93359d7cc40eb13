package com.dalveren.apm.base.api.log

/**
 * Constants run from least to most severe. Reordering them changes ordinal-based comparisons.
 */
enum class LogLevel {
  /**
   * 调试信息
   */
  LEVEL_VERBOSE,

  /**
   * 一般信息
   */
  LEVEL_DEBUG,

  /**
   * 重要登记信息
   */
  LEVEL_INFO,

  /**
   * 程序异常， 但是不影响主业务
   */
  LEVEL_WARNING,

  /**
   * 需要立即修复的错误
   */
  LEVEL_ERROR,

  /**
   * 通常为事故级错误，如主业务关键流程多次失败
   */
  LEVEL_FATAL;

  /**
   * Empty companion, present so that extension members can be declared on LogLevel.Companion.
   */
  companion object
}
