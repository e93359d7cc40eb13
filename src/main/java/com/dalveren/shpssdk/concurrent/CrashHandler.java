/*
 * A process-wide uncaught-exception handler, reached through a holder class, that first passes the
 * thread and throwable to one optional listener and then logs the throwable. The listener is a
 * plain field, so each setListener call replaces the earlier listener.
 */
package com.dalveren.shpssdk.concurrent;

import android.util.Log;

import androidx.annotation.NonNull;

import com.dalveren.shpssdk.util.StringDecoder;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
  public static final String LOG_TAG = CrashHandler.class.getSimpleName();

  private UncaughtListener listener;

  public static CrashHandler getInstance() {
    return InstanceHolder.getInstance();
  }

  private CrashHandler() {
  }

  @Override
  public void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex) {
    // The listener runs before logging, so if it throws, that exception leaves this method and the
    // log line is skipped.
    if (listener != null) {
      listener.onUncaught(thread, ex);
    }
    Log.e(LOG_TAG, StringDecoder.decode("031B151702101E01330E161306031E191B", "vuvvwwvuv") + ex.toString());
  }

  public void setListener(UncaughtListener listener) {
    this.listener = listener;
  }


  /**
   * The holder defers creating the single instance until getInstance first touches it, and class
   * initialization makes that creation happen once.
   */
  public static final class InstanceHolder {
    private static final CrashHandler INSTANCE = new CrashHandler();

    private InstanceHolder() {
    }

    public static CrashHandler getInstance() {
      return INSTANCE;
    }
  }

  public interface UncaughtListener {
    void onUncaught(Thread thread, Throwable e);
  }
}
