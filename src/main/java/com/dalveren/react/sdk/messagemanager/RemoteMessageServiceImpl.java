/*
 * Implements the remote messaging API by resolving app names to app records through the package
 * manager. It then groups those records by the process each one currently runs in and makes one
 * MessageManagerService call per process. The single-app, list and all-app entry points all funnel
 * into emitJsEventInternal or sendMessageInternal. Both of those share wrapperProcessMap for the
 * grouping, so a message to several apps in the same process crosses the process boundary once.
 */
package com.dalveren.react.sdk.messagemanager;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.dalveren.react.sdk.annotation.Hide;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.packagemanager.PackageManagerService;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.processmanager.ProcessManagerService;
import com.dalveren.react.sdk.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.annotation.Description;

@Hide
public class RemoteMessageServiceImpl implements IRemoteMessageService {

  private static final String TAG = "RemoteMessageServiceImpl";
  /**
   * Logs the event name and record count, then sends one emitJsEvent per process group.
   */
  private void emitJsEventInternal(@NonNull String jsEvent, Object data,
      @NonNull List<AppRecord> appRecordList) {
    ReactLog.i(TAG,
        "emitJsEventInternal: eventName = " + jsEvent + " appRecordList.size = " +
            appRecordList.size());
    for (Map.Entry<String, ArrayList<AppRecord>> entry : wrapperProcessMap(appRecordList)) {
      String processName = entry.getKey();
      ArrayList<AppRecord> records = entry.getValue();
      MessageManagerService.INSTANCE.emitJsEvent(processName, records, jsEvent, data);
    }
  }

  /**
   * Unlike the event path, this writes no log entry before dispatching one sendMessage per process
   * group.
   */
  private void sendMessageInternal(@MESSAGE int msgId,
      @NonNull List<AppRecord> appRecordList, @Nullable String msg) {
    for (Map.Entry<String, ArrayList<AppRecord>> entry : wrapperProcessMap(appRecordList)) {
      String processName = entry.getKey();
      ArrayList<AppRecord> records = entry.getValue();
      MessageManagerService.INSTANCE.sendMessage(processName, records, msgId, msg);
    }
  }

  /**
   * Groups records by running process name. For example, records A and C in process p and B in
   * process q give p→[A, C] and q→[B]. An empty input, or one where no app is running, yields no
   * entries, so nothing is sent.
   */
  @NonNull
  private Set<Map.Entry<String, ArrayList<AppRecord>>> wrapperProcessMap(
      @NonNull List<AppRecord> appRecordList) {
    ArrayMap<String, ArrayList<AppRecord>> wrapperMap = new ArrayMap<>();
    for (AppRecord record : appRecordList) {
      // Null entries in the list are skipped silently.
      if (record == null) {
        continue;
      }
      String processName = ProcessManagerService.getInstance()
          .getRunningProcessNameByAppRecord(record);
      // Records with no running process are skipped with a warning, so apps that are not running
      // never receive the event or message.
      if (processName == null) {
        ReactLog.w(TAG, "wrapperProcessMap, processRecord is invalid");
        continue;
      }
      // The first record seen for a process creates that process's list, and later records are
      // appended to it.
      if (wrapperMap.containsKey(processName)) {
        ArrayList<AppRecord> appRecords = wrapperMap.get(processName);
        appRecords.add(record);
      } else {
        ArrayList<AppRecord> appRecords = new ArrayList<>();
        appRecords.add(record);
        wrapperMap.put(processName, appRecords);
      }
    }
    return wrapperMap.entrySet();
  }

  @Override
  @Description
  @Hide
  public void emitJsEvent(@NonNull String appName, @NonNull String jsEvent, Object data) {
    // A null or empty name is rejected before any package lookup takes place.
    if (TextUtils.isEmpty(appName)) {
      ReactLog.w(TAG, "emitJsEvent, appName is invalid");
      return;
    }
    AppRecord appRecord = PackageManagerService.getInstance().getApp(appName);
    if (appRecord == null) {
      ReactLog.w(TAG, "emitJsEvent, appRecord is invalid");
      return;
    }
    // The single record is wrapped in a list so it can take the shared grouping path.
    ArrayList<AppRecord> appRecords = new ArrayList<>(1);
    appRecords.add(appRecord);
    emitJsEventInternal(jsEvent, data, appRecords);
  }

  @Override
  @Description
  @Hide
  public void emitJsEventToAll(@NonNull String jsEvent, Object data) {
    // A null list ends the call; an empty list passes through and simply dispatches nothing.
    ArrayList<AppRecord> appRecords = PackageManagerService.getInstance().getAppRecords();
    if (appRecords == null) {
      ReactLog.w(TAG, "emitJsEventToAll, appRecords is invalid");
      return;
    }
    emitJsEventInternal(jsEvent, data, appRecords);
  }

  @Override
  @Description
  @Hide
  public void sendMessage(@MESSAGE int msgId, @NonNull String appName, @Nullable String msg) {
    // Wraps the one name in a list so the same per-name lookup and skipping rules of the list
    // overload apply.
    ArrayList<String> appNameList = new ArrayList<>();
    appNameList.add(appName);
    sendMessage(msgId, appNameList, msg);
  }

  @Override
  @Description
  @Hide
  public void sendMessageToAll(@MESSAGE int msgId, @Nullable String msg) {
    ArrayList<AppRecord> appRecords = PackageManagerService.getInstance().getAppRecords();
    if (appRecords == null) {
      // A null record list is logged as an error here, whereas emitJsEventToAll logs only a
      // warning.
      ReactLog.e(TAG, "sendMessageToAll: appRecords == null");
      return;
    }
    sendMessageInternal(msgId, appRecords, msg);
  }

  @Override
  @Description
  @Hide
  public void sendMessage(@MESSAGE int msgId, @NonNull ArrayList<String> appNameList,
      @Nullable String msg) {
    // A null or empty name list ends the call with a warning.
    if (CollectionUtil.isEmpty(appNameList)) {
      ReactLog.w(TAG, "sendMessage, appNames is invalid, msgId = " + msgId);
      return;
    }

    ArrayList<AppRecord> appRecords = new ArrayList<>(appNameList.size());
    for (String appName : appNameList) {
      AppRecord appRecord = PackageManagerService.getInstance().getApp(appName);
      // Unknown names are skipped individually, so one bad name does not stop delivery to the
      // others.
      if (appRecord == null) {
        ReactLog.w(TAG,
            "sendMessage, appRecord is invalid, appName=%s, msgId=%d",
            appName, msgId);
        continue;
      }
      appRecords.add(appRecord);
    }
    // Still runs when every name failed to resolve; the empty list then produces no process groups
    // and no calls.
    sendMessageInternal(msgId, appRecords, msg);
  }

}
