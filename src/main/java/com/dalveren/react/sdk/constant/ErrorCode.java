/*
 * Source-only long constants that lint uses to check error-code values. Codes are grouped by
 * range: the 1000s for process start-up failures and the 2000s for configuration errors.
 */
package com.dalveren.react.sdk.constant;

import androidx.annotation.LongDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@LongDef({
    ErrorCode.OK,
    ErrorCode.ERROR,
    ErrorCode.NOT_STARTED,
    ErrorCode.NOT_ENABLED,
    ErrorCode.IO_FAIL,
    ErrorCode.IO_FAIL_COPY,
    ErrorCode.IO_FAIL_UNZIP,
    ErrorCode.CONFIG_ERROR,
    ErrorCode.CONFIG_ERROR_BUILTIN_VERSIONS
})
@Retention(RetentionPolicy.SOURCE)
public @interface ErrorCode {
  // 正确
  long OK = 0;
  // 未知错误
  long ERROR = 1;

  // 未初始化
  long NOT_STARTED = 2L;

  long NOT_ENABLED = 3L;

  /**
   * 1000 区间为进程启动过程错误
   */
  long IO_FAIL = 1000L;
  // 复制内置包失败
  long IO_FAIL_COPY = 1001L;
  // 解压内置包失败
  long IO_FAIL_UNZIP = 1002L;

  /**
   * 2000区间为配置相关错误
   */
  long CONFIG_ERROR = 2000L;
  // Same number as InitListener.ERROR_CODE_BUILT_IN_BUNDLE, just as 1001 and 1002 match its copy
  // and unzip codes.
  long CONFIG_ERROR_BUILTIN_VERSIONS = 2001L;
}
