/*
 * Callback contract that delivers one message id and its text to a group of app records in a
 * single named process.
 */
package com.dalveren.react.sdk.messagemanager;

import androidx.annotation.NonNull;

import com.dalveren.react.sdk.packagemanager.app.AppRecord;

import java.util.ArrayList;

import app.annotation.Description;

public interface IMessageHandle {

  void handleMessage(@Description String processName,
      @NonNull ArrayList<AppRecord> appRecords, @MESSAGE int msgId, String msg);

}
