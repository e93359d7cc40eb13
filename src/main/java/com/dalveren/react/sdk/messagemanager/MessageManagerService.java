/*
 * Forwards a batch of app records that share one process to the react runtime service, which it
 * fetches through RpcClient using the SDK context. The batch is sent either as a JS event or as a
 * numbered message.
 */
package com.dalveren.react.sdk.messagemanager;

import androidx.annotation.NonNull;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;
import com.dalveren.react.sdk.reactmanager.IRemoteReactRuntimeService;

import java.util.ArrayList;

import zendarex.RpcClient;

enum MessageManagerService {
  INSTANCE;

  public void emitJsEvent(@NonNull String processName, ArrayList<AppRecord> appRecords, String jsEvent,
      Object data) {
    // The name "main_process" is sent as null, so the runtime service receives null for the main
    // process.
    processName = "main_process".equals(processName) ? null : processName;
    RpcClient.getInstance().getService(
            ReactSDK.INSTANCE.getContext(),
            IRemoteReactRuntimeService.class)
        .emitJsEvent(processName, appRecords, jsEvent, data);
  }

  public void sendMessage(@NonNull String processName,
      @NonNull ArrayList<AppRecord> appRecords, int msgId, String msg) {
    processName = "main_process".equals(processName) ? null : processName;
    // The runtime service proxy is cast to IMessageHandle, so the object getService returns must
    // implement that interface or a ClassCastException is thrown.
    IMessageHandle messageHandle = (IMessageHandle) RpcClient.getInstance().getService(
        ReactSDK.INSTANCE.getContext(), IRemoteReactRuntimeService.class);
    messageHandle.handleMessage(processName, appRecords, msgId, msg);
  }

}
