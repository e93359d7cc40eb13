/*
 * Log writer that prints each entry to Logcat at its given level, adding the throwable's stack
 * trace on a new line when one is present.
 */
package app.uploader;

import android.util.Log;

import logcore.LogWriter;

/**
 * Writes log entries to Logcat.
 */
public class LogcatWriter extends LogWriter {

  @Override
  public void writeLog(int level, String tag, String threadName, String msg, Throwable throwable) {
    if (throwable != null) {
      Log.println(level, tag, msg + '\n' + Log.getStackTraceString(throwable));
    } else {
      Log.println(level, tag, msg);
    }
  }

  public LogcatWriter() {
    super(Integer.MIN_VALUE);
  }

}
