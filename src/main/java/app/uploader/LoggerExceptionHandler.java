/*
 * Puts a logging step in front of the process's previous default uncaught-exception handler.
 * install wraps whichever handler is current and registers the wrapper. On each uncaught exception
 * it logs through Logger2, then calls the params callback, and passes the exception on to the
 * previous handler.
 */
package app.uploader;

import android.util.Log;

import androidx.annotation.NonNull;

import logcore.Logger2;

public class LoggerExceptionHandler implements Thread.UncaughtExceptionHandler {

  public final LogParams params;

  public final Thread.UncaughtExceptionHandler defaultHandler;

  public LoggerExceptionHandler(LogParams params, Thread.UncaughtExceptionHandler defaultHandler) {
    this.params = params;
    this.defaultHandler = defaultHandler;
  }

  public static void install(LogParams params) {
    Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.UncaughtExceptionHandler loggerHandler =
        new LoggerExceptionHandler(params, defaultHandler);
    Thread.setDefaultUncaughtExceptionHandler(loggerHandler);
  }

  @Override
  public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
    try {
      Logger2.error("LoggerExceptionHandler",
          "uncaughtException at thread " + thread.getName(), throwable);

      params.onUncaughtException(thread, throwable);

    } catch (Exception e) {
      Log.e("LoggerExceptionHandler", "uncaughtException at thread" + thread.getName(), e);
    } finally {
      // Sits in finally, so the previous handler still runs when the logging step or the callback
      // throws.
      defaultHandler.uncaughtException(thread, throwable);
    }
  }

}
