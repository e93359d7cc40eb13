/*
 * Singleton result callback that passes each rollback-to-builtin result state unchanged to
 * InitializeSDKTrackEventData.markRollbackToBuiltin for tracking.
 */
package com.dalveren.react.sdk.packagemanager.update;

import com.dalveren.react.sdk.tracker.InitializeSDKTrackEventData;

public final class RollbackBuiltinCallback implements PmInstaller.WrappedInitListener.ResultCallback {

  public static final RollbackBuiltinCallback INSTANCE = new RollbackBuiltinCallback();

  @Override
  public final void onResult(int resultState) {
    InitializeSDKTrackEventData.markRollbackToBuiltin(resultState);
  }
}
