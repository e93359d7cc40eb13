/*
 * Answers readiness queries and callback registrations by delegating to ReactSDK.INSTANCE;
 * registration wraps the callback so SDK init completion invokes it with a fixed RpcMessage.
 */
package com.dalveren.react.sdk.state;

import com.dalveren.react.sdk.ReactSDK;

import zendarex.RemoteCallback;
import zendarex.RpcMessage;

public class SDKStateImpl implements ISDKState {

  public SDKStateImpl() {
  }

  @Override
  public boolean isSDKReady() {
    return ReactSDK.INSTANCE.isReady();
  }

  @Override
  public void setSDKInitListener(RemoteCallback callback) {
    // Forward SDK readiness to the remote caller
    ReactSDK.INSTANCE.addInitListener(() -> callback.onRemoteCall(new RpcMessage(-1)));
  }
}
