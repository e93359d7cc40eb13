/*
 * Singleton result callback that forwards each builtin-decompress result state from PmInstaller's
 * init listener to InitializeSDKTrackEventData.markBuiltinDecompress for tracking.
 */
package com.dalveren.react.sdk.packagemanager.update;

import com.dalveren.react.sdk.tracker.InitializeSDKTrackEventData;

public final class BuiltinDecompressCallback implements PmInstaller.WrappedInitListener.ResultCallback {

  public static final BuiltinDecompressCallback INSTANCE = new BuiltinDecompressCallback();

  @Override
  public final void onResult(int resultState) {
    InitializeSDKTrackEventData.markBuiltinDecompress(resultState);
  }
}
