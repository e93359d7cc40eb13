/*
 * Routes all SDK logging through one static ILog sink that setLog installs, and every static
 * method drops its output while that sink is null. ReactLoggingDelegate adapts the LoggingDelegate
 * interface onto these static methods and checks its own minimum level first. A call therefore
 * passes the delegate's level check, then ReactLog's formatting, then reaches the sink. Error
 * calls that carry no Throwable of their own get a freshly created one, so the sink still receives
 * a stack from the logging call site.
 */
package com.dalveren.react.sdk.log;

import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.common.logging.LoggingDelegate;

import java.util.Locale;

public class ReactLog {

  private static final String TAG = "ReactLog";
  @NonNull
  public static final LoggingDelegate ReactLoggingDelegate = new LoggingDelegate() {
    // Starts at 4, the value of Log.INFO, so debug and verbose output is filtered out until the
    // level is lowered.
    private int minLevel = 4;

    @Override
    public void d(String tag, String msg) {
      if (isLoggable(Log.DEBUG)) {
        // With no extra arguments this call reaches the varargs d, which skips formatting, so a
        // '%' in msg is logged as it is.
        ReactLog.d(tag, msg);
      }
    }

    @Override
    public void e(String tag, String msg) {
      if (isLoggable(Log.ERROR)) {
        // This resolves to ReactLog.e(String, String), which attaches a new Throwable before the
        // message reaches the sink.
        ReactLog.e(tag, msg);
      }
    }

    @Override
    public void i(String tag, String msg) {
      if (isLoggable(Log.INFO)) {
        ReactLog.i(tag, msg);
      }
    }

    @Override
    public void log(int logLevel, @NonNull String tag, @NonNull String logMessage) {
      // Levels without their own case fall to the default branch: 6 (ERROR), 7 (ASSERT) and
      // anything higher go to e, while 2 (VERBOSE) or an unknown lower value such as 0 goes to v.
      switch (logLevel) {
        case Log.INFO:
          i(tag, logMessage);
          break;

        case Log.DEBUG:
          d(tag, logMessage);
          break;

        case Log.WARN:
          w(tag, logMessage);
          break;

        default:
          if (logLevel >= Log.ERROR) {
            e(tag, logMessage);
          } else {
            v(tag, logMessage);
          }
          break;
      }
    }

    @Override
    public void v(String tag, String msg) {
      if (isLoggable(Log.VERBOSE)) {
        ReactLog.v(tag, msg);
      }
    }

    @Override
    public void w(String tag, String msg) {
      if (isLoggable(Log.WARN)) {
        ReactLog.w(tag, msg);
      }
    }

    @Override
    public void wtf(String tag, String msg) {
      // wtf has no level of its own, so it is filtered and logged exactly as an error.
      e(tag, msg);
    }

    @Override
    public void wtf(String tag, String msg, Throwable tr) {
      e(tag, msg, tr);
    }

    @Override
    public void d(String tag, String msg, Throwable tr) {
      if (isLoggable(Log.DEBUG)) {
        // The stack trace is folded into the message text because the sink's d method takes no
        // Throwable.
        ReactLog.d(tag, msg + '\n' + Log.getStackTraceString(tr));
      }
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
      if (isLoggable(Log.ERROR)) {
        ReactLog.e(tag, msg + '\n' + Log.getStackTraceString(tr));
      }
    }

    @Override
    public void i(String tag, String msg, Throwable tr) {
      if (isLoggable(Log.INFO)) {
        ReactLog.i(tag, msg + '\n' + Log.getStackTraceString(tr));
      }
    }

    @Override
    public void v(String tag, String msg, Throwable tr) {
      if (isLoggable(Log.VERBOSE)) {
        ReactLog.v(tag, msg + '\n' + Log.getStackTraceString(tr));
      }
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
      if (isLoggable(Log.WARN)) {
        ReactLog.w(tag, msg + '\n' + Log.getStackTraceString(tr));
      }
    }

    @Override
    public int getMinimumLoggingLevel() {
      return minLevel;
    }

    @Override
    public boolean isLoggable(int level) {
      // For example, with minLevel 4, isLoggable(3) is false and isLoggable(6) is true.
      return level >= minLevel;
    }

    @Override
    public void setMinimumLoggingLevel(int newMinLevel) {
      // Values outside 2 (VERBOSE) to 7 (ASSERT) are ignored, and the current level stays in
      // place.
      if (newMinLevel >= Log.VERBOSE && newMinLevel <= Log.ASSERT) {
        minLevel = newMinLevel;
      }
    }

  };
  /**
   * Shared sink for every static method; it stays null until setLog is called.
   */
  private static ILog iLog;

  public static void d(String tag, String msg, Object... args) {
    if (iLog == null) {
      return;
    }
    String message = msg;
    // Formats only when arguments are given; a bad format is swallowed and the raw msg is logged
    // instead.
    if (args != null && args.length != 0) {
      try {
        message = String.format(Locale.US, msg, args);
      } catch (Exception ignored) {

      }
    }
    iLog.d(tag, message);
  }

  public static void e(String tag, String msg, Throwable e) {
    if (iLog != null) {
      iLog.e(tag, msg, e);
    }
  }

  public static void i(String tag, String msg) {
    if (iLog != null) {
      iLog.i(tag, msg);
    }
  }

  public static void v(String tag, String msg) {
    if (iLog != null) {
      iLog.v(tag, msg);
    }
  }

  public static void w(String tag, String msg) {
    if (iLog != null) {
      iLog.w(tag, msg);
    }
  }

  /***
   * 打印String 信息
   *
   * @param tag    tag
   * @param format log信息格式化文本
   * @param args   用于替换文本占位符的参数
   */
  public static void e(@NonNull String tag, @NonNull String format, Object... args) {
    // Formats with Locale.US before any null check and outside a try, so a mismatched format
    // throws to the caller even when no sink is set.
    String msg = String.format(Locale.US, format, args);
    e(tag, msg, new Throwable());
  }

  public static void i(String tag, String msg, Object... args) {
    if (iLog == null) {
      return;
    }
    String message = msg;
    // Uses the default locale, unlike d. On a format error, the failure is logged under TAG as an
    // error and the raw msg is still written.
    try {
      message = String.format(msg, args);
    } catch (Exception e) {
      ReactLog.e(TAG, "log error", e);
    }
    iLog.i(tag, message);
  }

  public static void w(String tag, String msg, Object... args) {
    if (iLog == null) {
      return;
    }
    String message = msg;
    try {
      message = String.format(msg, args);
    } catch (Exception e) {
      ReactLog.e(TAG, "log error", e);
    }
    iLog.w(tag, message);
  }

  /***
   * 打印String 信息
   *
   * @param tag tag
   * @param msg  log信息
   */
  public static void e(@NonNull String tag, @NonNull String msg) {
    e(tag, msg, new Throwable());
  }

  /**
   * Replaces the sink for every caller; passing null turns all logging off.
   */
  public static void setLog(ILog l) {
    iLog = l;
  }

}
