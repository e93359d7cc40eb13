/*
 * Declares one operation that sends an argument to a named JavaScript module for an app id and a
 * list of app records, alongside IMessageHandle.
 */
package com.dalveren.react.sdk.reactmanager;

import com.dalveren.react.sdk.messagemanager.IMessageHandle;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;

import java.util.ArrayList;

import app.annotation.Description;

public interface IRemoteReactRuntimeService extends IMessageHandle {
  void emitJsEvent(@Description String appId, ArrayList<AppRecord> miniProgram, String destModule, Object argument);
}
