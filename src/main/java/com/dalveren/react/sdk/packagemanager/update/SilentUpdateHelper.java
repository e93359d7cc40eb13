/*
 * Listener that stays registered across check cycles because it implements IRepeat. It relays each
 * check stage to UpdateNotifier, and when a bundle is ready it force-updates that app, but only if
 * no process is running it.
 */
package com.dalveren.react.sdk.packagemanager.update;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.react.sdk.IRepeat;
import com.dalveren.react.sdk.annotation.MainProcess;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.PackageManagerService;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.processmanager.ProcessManagerService;

import json.HeaderBuilder;

import org.json.JSONException;

import app.bundle.UpdateNotifier;

@MainProcess
class SilentUpdateHelper implements CheckUpdateListener, IRepeat {
  private static final String TAG = "SilentUpdateHelper";

  /**
   * An app with no record counts as updatable; a recorded app qualifies only while no running
   * process is found for it.
   */
  private boolean isAppCanSilentUpdate(@NonNull String appName) {
    AppRecord appRecord = PackageManagerService.getInstance().getApp(appName);
    if (appRecord == null) {
      return true;
    }
    return ProcessManagerService.getInstance().getRunningProcessNameByAppRecord(appRecord) == null;
  }

  @Nullable
  private static String jsonStr(int newVer) {
    HeaderBuilder builder = new HeaderBuilder();
    try {
      builder.put("version", newVer);
      return builder.toString();
    } catch (JSONException e) {
      ReactLog.e(TAG, "jsonStr: ", e);
    }
    return null;
  }

  @Override
  public void onBundleReady(@NonNull UpdateAppData.Business business) {
    String appName = business.getName();
    // The common bundle is skipped and never force-updated through this path.
    if (PackageConstant.COMMON.equals(appName)) {
      return;
    }
    boolean canUpdate = isAppCanSilentUpdate(appName);
    ReactLog.i(TAG, "onBundleReady: appName=%s, appCanSilentUpdate=%b", appName, canUpdate);
    int ver = business.getVersion();

    if (canUpdate) {
      // An app that is running is skipped, and nothing in this class retries it later.
      PackageManagerService.getInstance().forceUpdateApp(appName, ver);
    }
  }

  /**
   * 检查更新请求结束回调
   *
   * @param updateData 请求后解析的数据
   */
  @Override
  public void onCheckRequestCompleted(UpdateAppData updateData) {
    UpdateNotifier.notifyUpdateAvailable(this, updateData);
  }

  /**
   * 更新检查失败回调
   */
  @Override
  public void onFail() {
    UpdateNotifier.notifyUpdateFailed(this);
  }

  @Override
  public void onFinish() {
    // Posted at the end of every cycle that finishes, whether it succeeded or failed.
    UpdateNotifier.notifyNoUpdate(this);
  }

  @Override
  public void onStart() {
    UpdateNotifier.notifyChecking(this);
  }

  /**
   * 更新检查成功结束回调
   */
  @Override
  public void onSuccess() {
    UpdateNotifier.notifyUpdateFinished(this);
  }
}
