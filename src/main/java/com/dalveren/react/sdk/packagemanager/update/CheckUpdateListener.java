package com.dalveren.react.sdk.packagemanager.update;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.dalveren.react.sdk.annotation.MainProcess;

/**
 * HotUpdateChecker posts every callback to the UI thread. A listener that does not implement
 * IRepeat is dropped once onFinish has been posted.
 */
@MainProcess
public interface CheckUpdateListener {

  /**
   * check files 开始时候回调
   */
  @MainThread
  void onStart();

  /**
   * check 请求 失败
   */
  @MainThread
  void onFail();

  /**
   * check结束且全部bundle成功回调
   */
  @MainThread
  void onSuccess();

  /**
   * 所有，包括下载 结束回调
   */
  @MainThread
  void onFinish();

  /**
   * checking结束,并且网络请求正常完成时回调
   *
   * @param updateData
   */
  @MainThread
  void onCheckRequestCompleted(@NonNull UpdateAppData updateData);

  /**
   * Android native : 将要更新业务信息传递
   *
   * @param business 业务信息
   */
  @MainThread
  void onBundleReady(@NonNull UpdateAppData.Business business);
}
