/*
 * Receives SDK initialisation results on the main thread: onReady on success, onError with a code.
 * The non-OK codes use the same numbers as the matching ErrorCode longs.
 */
package com.dalveren.react.sdk.config;

import androidx.annotation.MainThread;

public interface InitListener {

  // 初始化完成
  @MainThread
  void onReady();

  int ERROR_CODE_OK = 0;
  // 未知错误
  int ERROR_CODE_UNKNOWN = 1;
  // 复制内置包失败
  int ERROR_CODE_COPY = 1001;
  // 解压内置包失败
  int ERROR_CODE_UNZIP = 1002;
  // 内置版本包信息错误
  int ERROR_CODE_BUILT_IN_BUNDLE = 2001;
  // 初始化失败
  @MainThread
  default void onError(int error, String msg) {
    // Unless overridden, the error and this listener are handed to
    // InitListenerHelper.dispatchInitEvent.
    quarevan.InitListenerHelper.dispatchInitEvent(this, error, msg);
  }
}
