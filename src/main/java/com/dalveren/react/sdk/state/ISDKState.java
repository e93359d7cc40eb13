/*
 * Contract for querying SDK readiness and registering a readiness callback.
 */
package com.dalveren.react.sdk.state;

import zendarex.RemoteCallback;

public interface ISDKState {

  boolean isSDKReady();

  void setSDKInitListener(RemoteCallback callback);
}
