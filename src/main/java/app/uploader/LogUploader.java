/*
 * Drives log uploads from a remote config string: loadConfig parses it and passes it to
 * uploadLogs. uploadLogs reads the limits and identities from LoggerMgr's static params and
 * validates the config. It then builds a time window that ends at the last interval boundary of
 * today and reaches back expireDays. For each matching config item it walks the log files, which
 * are named by their start timestamp, and hands each existing file to the subclass's uploadFile.
 */
package app.uploader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import logcore.UploadHandler;

/**
 * 日志上传
 */
public abstract class LogUploader implements UploadHandler {

  /**
   * Any exception thrown while parsing or uploading, including synchronous ones from uploadFile,
   * is logged here instead of reaching the caller.
   */
  @Override
  public final void loadConfig(Context context, String config) {
    try {
      UploadConfig uploadConfig = LogUtils.parseConfig(config);
      uploadLogs(context, uploadConfig);
    } catch (Exception e) {
      Log.e("Logger-LogUploader", "parseConfig: invalid config " + config, e);
    }
  }

  /**
   * Returns false for a null or disabled config, for a Wi-Fi-only config when Wi-Fi is off, and
   * for an empty or null item list.
   */
  public final boolean isConfigValid(Context context, UploadConfig config) {
    if (config == null || !config.isUploadEnabled()) {
      Log.w("Logger-LogUploader", "checkConfig: config is null or enableUpload is false");
      return false;
    }

    if (config.isWifiOnly() && !LogUtils.isWifiConnected(context)) {
      Log.d("Logger-LogUploader", "checkConfig: upload isWifiOnly but device has no wifi");
      return false;
    }

    List<UploadConfig.UploadItem> items = config.getItems();
    if (items == null || items.isEmpty()) {
      return false;
    }

    return true;
  }

  /**
   * 上一个整数时间点
   * <br />
   * 从当天 0 点起按 uploadInterval 递增，返回再加一个间隔即不早于当前时间的时间点 <br />
   * 比如 uploadInterval 1小时, now: 11:30 <br />
   * 返回 11:00 对应时间戳 <br />
   *
   * @param uploadInterval 时间间隔（毫秒）
   * @return 对应时间戳
   */
  public long getDayStartBefore(long uploadInterval) {
    long nowMs = System.currentTimeMillis();
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);

    long dayStartMs = calendar.getTimeInMillis();
    // With a one-hour interval at 11:30, the loop stops at 11:00 because 12:00 is not before now;
    // at exactly 12:00 it also returns 11:00. The interval must be positive or the loop never
    // ends.
    while (dayStartMs + uploadInterval < nowMs) {
      dayStartMs = dayStartMs + uploadInterval;
    }
    return dayStartMs;
  }

  public final boolean matchesItem(UploadConfig.UploadItem item, String userId, String deviceId) {
    // Items with a missing date or a start after their end never match.
    if (item.getStartDate() == null || item.getEndDate() == null
        || item.getStartDate().after(item.getEndDate())) {
      return false;
    }

    // An empty user id or "0" never matches by user, so such items can match only by device id.
    if (!TextUtils.isEmpty(item.getUserId()) && !TextUtils.equals(item.getUserId(), "0")
        && TextUtils.equals(item.getUserId(), userId)) {
      return true;
    }

    if (!TextUtils.isEmpty(item.getDeviceId()) && TextUtils.equals(item.getDeviceId(), deviceId)) {
      return true;
    }

    return false;
  }

  public final void uploadLogs(Context context, @NonNull UploadConfig config) {
    long expireDay = LoggerMgr.params.getExpireDays(); // 最大保存最近多少天
    long uploadInterval = LoggerMgr.params.getWriteInterval(); // 写日志的间隔
    String parentDirPath = LoggerMgr.logDir;
    // A zero interval would keep both stepping loops from ever ending, which is why it is rejected
    // here.
    if (expireDay <= 0 || uploadInterval <= 0 || TextUtils.isEmpty(parentDirPath)) {
      Log.w("Logger-LogUploader", String.format("start: invalid params expireDay %d, writeInterval %d, " +
          "logDir %s ", expireDay, uploadInterval, parentDirPath));
      return;
    }
    String appId = LoggerMgr.params.getAppId();
    String userId = LoggerMgr.params.getUserId();

    if (!isConfigValid(context, config)) {
      Log.d("Logger-LogUploader", "start: checkConfig result is false");
      return;
    }

    long validEndMs = getDayStartBefore(uploadInterval);
    // For example, expireDays 7 moves the start back 7 × 86400000 ms from the end.
    long validStartMs = validEndMs - expireDay * 86400000L; // 上传日志的生效时间范围
    Log.d("Logger-LogUploader", "start: validStartMs " + validStartMs + " validEndMs " + validEndMs);

    List<UploadConfig.UploadItem> items = config.getItems();
    for (UploadConfig.UploadItem item : items) {
      // The app id is what gets compared against each item's device id.
      if (!matchesItem(item, userId, appId)) {
        Log.d("Logger-LogUploader", "start: config item not match " + item);
        continue;
      }

      // When the item's range lies outside the window, startMs ends up above endMs and the loop
      // below does not run.
      long startMs = Math.max(item.getStartDate().getTime(), validStartMs);
      long endMs = Math.min(item.getEndDate().getTime(), validEndMs);
      Log.d("Logger-LogUploader", "start: upload startMs " + startMs + " endMs " + endMs);
      while (startMs <= endMs) {
        // A file is found only when its name equals the clamped start plus a whole number of
        // intervals.
        File logFile = new File(parentDirPath + File.separator + startMs);

        if (logFile.exists() && logFile.isFile()) {
          uploadFile(logFile, startMs, item.getUploadId());
        } else {
          Log.w("Logger-LogUploader", "start: log file not found " + logFile.getAbsolutePath());
        }
        startMs += uploadInterval;
      }
    }
  }

}
