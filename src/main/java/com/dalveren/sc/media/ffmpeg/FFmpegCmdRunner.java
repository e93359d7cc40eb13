/*
 * Checks that a command list has entries, then passes it as an array to FFmpegNative.exec; an
 * absent or empty list goes to the callback's onError instead.
 */
package com.dalveren.sc.media.ffmpeg;

import app.util.common.ProgressCallback;
import app.util.common.StringCollector;

public final class FFmpegCmdRunner {
  public static void execute(StringCollector cmdList, ProgressCallback listener) {
    if (cmdList == null || cmdList.isEmpty()) {
      if (listener != null)
        listener.onError(new IllegalArgumentException("Execute cmd failed, cmdList is empty"));
    } else
      FFmpegNative.exec(cmdList.toArray(), listener);
  }
}
