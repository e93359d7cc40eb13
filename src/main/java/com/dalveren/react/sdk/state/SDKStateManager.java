/*
 * Gives callers in any process a cached readiness flag, read through RpcClient's ISDKState
 * service. It also runs an IReactInitListener on the UI thread once the SDK is ready.
 */
package com.dalveren.react.sdk.state;

import androidx.annotation.AnyThread;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.annotation.AnyProcess;
import com.dalveren.react.sdk.config.IReactInitListener;
import com.dalveren.react.sdk.log.ReactLog;
import com.dalveren.react.sdk.util.task.TaskManager;

import zendarex.RpcClient;

public enum SDKStateManager {

  INSTANCE;

  private static final String TAG = "SDKStateManager";

  private boolean isReady = false;

  @AnyThread
  @AnyProcess
  public boolean isReady() {
    // After the first true answer the flag stays cached and no further service call is made; false
    // results are queried again on every call.
    if (isReady) {
      ReactLog.i(TAG, "SDK State Manager isReady true");
    } else {
      isReady = RpcClient.getInstance().getService(
          ReactSDK.INSTANCE.getContext(), ISDKState.class)
          .isSDKReady();

      ReactLog.i(TAG, "SDK State Manager isReady %b, ", isReady);
    }

    return isReady;
  }

  @AnyThread
  @AnyProcess
  public void setSDKInitListener(final IReactInitListener initListener) {
    if (initListener == null) {
      return;
    }

    if (isReady) {
      TaskManager.postOnUIThread(initListener::onReactReady);
    } else {
      // When not yet cached as ready, the listener is handed to the service, and its reply is
      // reposted to the UI thread.
      RpcClient.getInstance().getService(
          ReactSDK.INSTANCE.getContext(), ISDKState.class)
          .setSDKInitListener(message -> TaskManager.postOnUIThread(initListener::onReactReady));
    }
  }
}
