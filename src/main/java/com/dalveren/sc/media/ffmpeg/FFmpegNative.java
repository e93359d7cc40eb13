/*
 * Bridges to the native ffmpeg-cmd library: exec stores the callback in one static field and runs
 * the command, and onExecResult and onProgress relay outcomes to that callback.
 */
package com.dalveren.sc.media.ffmpeg;

import app.util.common.ProgressCallback;

class FFmpegNative {
  /**
   * Shared by all calls, so only one command's callback is held at a time; a new exec replaces it.
   */
  private static ProgressCallback sOnCmdExecListener;

  private FFmpegNative() {}

  /**
   * The callback is stored before the check so even the empty-array error goes through the same
   * field. The native return value is discarded here.
   */
  public static void exec(String[] cmdArray, ProgressCallback listener) {
    sOnCmdExecListener = listener;
    if (cmdArray == null || cmdArray.length == 0) {
      if (sOnCmdExecListener != null)
        sOnCmdExecListener.onError(new RuntimeException(
            "Execute cmd failed, cmd array is empty"));
    } else
      exec(cmdArray.length, cmdArray);
  }

  /**
   * 0 means success. The callback is cleared afterward so later progress reports are dropped.
   */
  public static void onExecResult(int result) {
    if (sOnCmdExecListener != null) {
      if (result == 0)
        sOnCmdExecListener.onSuccess();
      else
        sOnCmdExecListener.onError(new RuntimeException("Execute cmd failed, ret=" + result));
      sOnCmdExecListener = null;
    }
  }

  public static void onProgress(float progress) {
    if (sOnCmdExecListener != null) sOnCmdExecListener.onProgress(progress);
  }

  public static native int exec(int cmdCount, String[] cmdArray);
  public native static void exit();

  static {
    // Loaded when the class initializes, before any native method can run.
    System.loadLibrary("ffmpeg-cmd");
  }
}
