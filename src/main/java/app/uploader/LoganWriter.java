/*
 * Writes each message to Logan at the given priority, with the throwable's stack trace appended
 * when there is one.
 */
package app.uploader;

import android.util.Log;

import com.mitevio.logan.Logan;

import logcore.LogWriter;

/**
 * 基于 Logan 的日志写入器。
 */
public class LoganWriter extends LogWriter {

  public LoganWriter() {
    super(Log.INFO);
  }

  @Override
  public void writeLog(int priority, String tag, String threadName, String message, Throwable throwable) {
    String text = throwable != null ? message + "\n" + Log.getStackTraceString(throwable) : message;
    try {
      // Logan failures go to logcat so they never reach the caller.
      Logan.w(text, priority);
    } catch (Exception e) {
      Log.e("LoganLogWriter", "write: ", e);
    }
  }
}
