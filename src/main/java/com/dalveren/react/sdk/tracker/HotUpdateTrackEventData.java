/*
 * Collects monotonic-clock marks for each stage of one Business update (download, source MD5
 * check, decompress, patch, config update) and turns them into two tracker payloads: per-stage
 * error codes and per-stage durations. Callers record start and end marks as stages run. A failure
 * stores the negated error code in that stage's end field and in endTs, in place of a time.
 * recordDownloadStart opens the overall span, and recordUpdateConfig or setUpdateConfigError
 * closes it. report() hands the object to EventTrackProxy once, which sends it and drops it from
 * its pool.
 */
package com.dalveren.react.sdk.tracker;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.config.IAppInfo;
import com.dalveren.react.sdk.packagemanager.update.UpdateAppData;
import com.dalveren.react.sdk.util.FileUtils;
import com.dalveren.react.sdk.util.TimestampUtil;

import java.util.HashMap;
import java.util.Map;

public class HotUpdateTrackEventData {

  private final String bundleName;

  private final String bundleOldVersion;

  private final String bundleVersion;

  private long bundleSize;

  /**
   * Overall span: startTs copies the download start, and endTs holds the config-update mark or the
   * latest negated stage error.
   */
  private long startTs;

  private long endTs;

  private long updateConfigTs;

  private long downloadStartTs;

  private long downloadEndTs;

  private long checkSourceMD5StartTs;

  private long checkSourceMD5EndTs;

  private long decompressStartTs;

  private long decompressEndTs;

  private long patchStartTs;

  private long patchEndTs;

  /**
   * Set by report() so a second call sends nothing.
   */
  private boolean isReported;

  private final UpdateAppData.Business biz;

  public HotUpdateTrackEventData(@NonNull final UpdateAppData.Business biz) {
    this.biz = biz;

    bundleName = biz.getName();
    bundleVersion = String.valueOf(biz.getVersion());
    // A non-diff update has no previous version, so "0" is reported.
    bundleOldVersion = biz.isDiff() ? String.valueOf(biz.getOldVersion()) : "0";
  }

  @NonNull
  private String getDeviceId() {
    // Falls back to "0" when ReactSDK has no IAppInfo; getUid below does the same.
    String deviceId = "0";
    final IAppInfo appInfo = ReactSDK.INSTANCE.getAppInfo();
    if (appInfo != null) {
      deviceId = appInfo.getDeviceId();
    }
    return deviceId;
  }

  @NonNull
  private String getUid() {
    String id = "0";
    final IAppInfo appInfo = ReactSDK.INSTANCE.getAppInfo();
    if (appInfo != null) {
      id = appInfo.getUid();
    }
    return id;
  }

  public void recordBundleSize(int size) {
    bundleSize = size;
  }

  public void report() {
    // Error code 2 means neither start nor end was recorded, so there is nothing to send.
    if (isReported || getErrorCode(startTs, endTs) == 2) {
      return;
    }

    EventTrackProxy.get().trackEvent(this);
    isReported = true;
  }

  public void setCheckSourceMD5Error(final long errCode) {
    // The stage-start guard leaves a never-started stage at 0. Example: setDownloadError(5) after
    // recordDownloadStart sets downloadEndTs and endTs to -5, so the download and total error
    // codes both read 5.
    if (checkSourceMD5StartTs > 0) {
      checkSourceMD5EndTs = -errCode;
      endTs = checkSourceMD5EndTs;
    }
  }

  public void setDecompressError(final long errCode) {
    if (decompressStartTs > 0) {
      decompressEndTs = -errCode;
      endTs = decompressEndTs;
    }
  }

  public void setDownloadError(final long errCode) {
    if (downloadStartTs > 0) {
      downloadEndTs = -errCode;
      endTs = downloadEndTs;
    }
  }

  public void setPatchError(final long errCode) {
    if (patchStartTs > 0) {
      patchEndTs = -errCode;
      endTs = patchEndTs;
    }
  }

  @NonNull
  public String toJsonStringSuccessRate() {
    // Brace-wrapped key=value text with quoted strings; each ErrCode is getErrorCode of that
    // stage's start/end pair.
    return "{" +
        "bundleName='" + bundleName + '\'' +
        ", bundleVersion='" + bundleVersion + '\'' +
        ", bundleOldVersion='" + bundleOldVersion + '\'' +
        ", bundleSize=" + bundleSize +
        ", totalErrCode=" + getErrorCode(startTs, endTs) +
        ", downloadErrCode=" + getErrorCode(downloadStartTs, downloadEndTs) +
        ", checkErrCode=" + getErrorCode(checkSourceMD5StartTs, checkSourceMD5EndTs) +
        ", decompressErrCode=" + getErrorCode(decompressStartTs, decompressEndTs) +
        ", patchErrCode=" + getErrorCode(patchStartTs, patchEndTs) +
        ", uid='" + getUid() + '\'' +
        ", deviceId='" + getDeviceId() + '\'' +
        '}';
  }

  @NonNull
  public String toJsonStringTimeSpend() {
    // Durations are end minus start in milliseconds; a stage with neither mark reads 0.
    return "{" +
        "bundleName='" + bundleName + '\'' +
        ", bundleVersion='" + bundleVersion + '\'' +
        ", bundleOldVersion='" + bundleOldVersion + '\'' +
        ", bundleSize=" + bundleSize +
        ", totalDuration=" + (endTs - startTs) +
        ", downloadDuration=" + (downloadEndTs - downloadStartTs) +
        ", checkDuration=" + (checkSourceMD5EndTs - checkSourceMD5StartTs) +
        ", decompressDuration=" + (decompressEndTs - decompressStartTs) +
        ", patchDuration=" + (patchEndTs - patchStartTs) +
        ", uid='" + getUid() + '\'' +
        ", deviceId='" + getDeviceId() + '\'' +
        '}';
  }

  @NonNull
  public Map<TrackEventEnum.Type, String> toJsonStrings() {
    return toJsonStrings(false);
  }

  @NonNull
  private Map<TrackEventEnum.Type, String> toJsonStrings(boolean debug) {
    final Map<TrackEventEnum.Type, String> dataStrings = new HashMap<>();
    if (debug || getErrorCode(startTs, endTs) == 0) { // Submit time-consuming stats only when there are no errors
      dataStrings.put(TrackEventEnum.Type.TIME_SPEND_SINGLE, toJsonStringTimeSpend());
    }
    dataStrings.put(TrackEventEnum.Type.SUCCESS_RATE_SINGLE, toJsonStringSuccessRate());
    return dataStrings;
  }

  @Override
  @NonNull
  public String toString() {
    // Debug form: includes the time-spend entry even when an error occurred.
    return toJsonStrings(true).entrySet().toString();
  }

  public void recordBundleSize(final String bundlePath) {
    bundleSize = FileUtils.getFileLength(bundlePath);
  }

  @SuppressLint("WrongConstant")
  private long getErrorCode(final long startTs, final long endTs) {
    if (endTs < 0) {
      return -endTs;
    }
    if (endTs == 0 && startTs > 0) {
      return 1;
    }
    if (endTs == 0 && startTs == 0) {
      return 2;
    }
    return 0;
  }

  @NonNull
  public UpdateAppData.Business getBiz() {
    return biz;
  }

  public void recordCheckSourceMD5End() {
    checkSourceMD5EndTs = TimestampUtil.monotonicMillis();
  }

  public void recordCheckSourceMD5Start() {
    checkSourceMD5StartTs = TimestampUtil.monotonicMillis();
  }

  public void recordDecompressEnd() {
    decompressEndTs = TimestampUtil.monotonicMillis();
  }

  public void recordDecompressStart() {
    decompressStartTs = TimestampUtil.monotonicMillis();
  }

  public void recordDownloadEnd() {
    downloadEndTs = TimestampUtil.monotonicMillis();
  }

  public void recordDownloadStart() {
    downloadStartTs = TimestampUtil.monotonicMillis();
    // The download start doubles as the overall start that totalDuration measures from.
    startTs = downloadStartTs;
  }

  public void recordPatchEnd() {
    patchEndTs = TimestampUtil.monotonicMillis();
  }

  public void recordPatchStart() {
    patchStartTs = TimestampUtil.monotonicMillis();
  }

  public void recordUpdateConfig() {
    updateConfigTs = TimestampUtil.monotonicMillis();
    // The config-update time becomes the overall end read by totalDuration and the total error
    // code.
    endTs = updateConfigTs;
  }

  public void setUpdateConfigError(final long errCode) {
    // Unlike the stage error setters there is no start guard, so the error always reaches endTs.
    updateConfigTs = -errCode;
    endTs = updateConfigTs;
  }
}
