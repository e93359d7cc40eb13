/*
 * Holds one process-wide set of debug bundle records, loaded from MMKV when the singleton is built
 * and written back as JSON after each update or reset. Callers change records by name, and
 * mixHotUpdateBundleAndDebugBundle copies the debug records into a hot-update list, each one
 * replacing an equal entry. Merging and saving both read the same in-memory list, so changes
 * appear in the next merge without a reload.
 */
package com.dalveren.react.sdk.debug;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.packagemanager.app.AppRecords;
import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.react.sdk.util.MMKVHelper;

import java.util.List;

/**
 * 开发debug bundle管理接口 ，实际操作的是替换AppRecords 或者通过此Service管理、处理debug bundle
 */
public class DebugPackageManagerService {

  private static final String TAG = "DebugPackageManagerService";

  private static final String DEBUG_APPVERSIONS = "debug_appversions";

  /**
   * Volatile so the double-checked locking in get() never hands out a partly built instance.
   */
  private static volatile DebugPackageManagerService instance;

  public static DebugPackageManagerService get() {
    if (instance == null) {
      synchronized (DebugPackageManagerService.class) {
        if (instance == null) {
          instance = new DebugPackageManagerService();
        }
      }
    }
    return instance;
  }

  private DebugPackageManagerService() {
    // Storage is read only here; later writes to the key by other code are not picked up.
    debugAppRecords = readAppRecord();
  }

  @NonNull
  private final AppRecords debugAppRecords;


  private AppRecords readAppRecord() {
    String json = MMKVHelper.decodeString(DEBUG_APPVERSIONS, null);
    ReactLog.i(TAG, "mixHotUpdateBundleAndDebugBundle: debugAppRecords=" + json);
    AppRecords appRecords = null;
    if (!TextUtils.isEmpty(json)) {
      try {
        appRecords = GsonUtil.GSON.fromJson(json, AppRecords.class);
      } catch (Throwable e) {
        ReactLog.e(TAG, "readAppRecord json error", e);
        e.printStackTrace();
      }
    }
    // Missing, empty or unparsable JSON all lead here, so debugAppRecords is never null.
    if (appRecords == null) {
      appRecords = new AppRecords();
    }
    return appRecords;
  }


  /**
   * 将热更新模块与调试模块进行混合，调试模式下的bundle包替换热更新的同名bundle包
   */
  public void mixHotUpdateBundleAndDebugBundle(AppRecords appRecords) {
    if (!ReactSDK.INSTANCE.getDebugConfig().isEnableDebugBundle()) {
      return;
    }
    if (appRecords == null) {
      return;
    }
    List<AppRecord> appVersions = appRecords.getAppVersionList();
    List<AppRecord> debugAppVersions = debugAppRecords.getAppVersionList();
    ReactLog.i(TAG, "mixHotUpdateBundleAndDebugBundle: debugAppRecords=" + debugAppVersions);
    for (AppRecord debugBundle : debugAppVersions) {
      // List.remove drops only the first equal entry, then the debug record is appended at the
      // end, so the list order changes.
      appVersions.remove(debugBundle);
      appVersions.add(debugBundle);
    }
    ReactLog.i(TAG, "mixHotUpdateBundleAndDebugBundle: appRecords=" + appRecords.toJson());
  }

  public void resetAllApp() {
    // Both the stored value and the in-memory debugAppRecords are cleared.
    debugAppRecords.getAppVersionList().clear();
    // An empty string rather than a delete, which readAppRecord treats as no records.
    boolean encodeResult = MMKVHelper.encode(DEBUG_APPVERSIONS, "");
    ReactLog.i(TAG, "resetAllApp: encodeResult=" + encodeResult);
  }

  public void resetApp(String appName) {
    if (TextUtils.isEmpty(appName)) {
      return;
    }
    // This removal works only if AppRecord equality matches a record built with just the name.
    debugAppRecords.getAppVersionList().remove(AppRecord.builder().name(appName).build());
    MMKVHelper.encode(DEBUG_APPVERSIONS, debugAppRecords.toJson());
  }

  public boolean updateApp(String name, int version) {
    ReactLog.i(TAG, "updateApp: name = " + name + " version = " + version);
    if (TextUtils.isEmpty(name) || version <= 0) {
      return false;
    }
    boolean result = debugAppRecords.updateApp(name, version);
    // If AppRecords.updateApp reports no change, nothing is saved; a failed save still returns
    // true.
    if (!result) {
      return false;
    }
    String json = debugAppRecords.toJson();
    boolean encodeResult = MMKVHelper.encode(DEBUG_APPVERSIONS, json);
    ReactLog.i(TAG, "updateApp: appVersions.json=" + json + " encodeResult=" + encodeResult);
    return true;
  }

}
