/*
 * Creates pool threads named from the pool type plus a running number, each with the factory's
 * priority and the shared crash handler. The number comes from the AtomicInteger the class
 * extends, so each factory counts its own threads. The thread's run catches and logs any throwable
 * escaping its Runnable, so that throwable does not reach the crash handler.
 */
package com.dalveren.shpssdk.concurrent;

import android.util.Log;

import com.dalveren.shpssdk.util.StringDecoder;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory extends AtomicInteger implements ThreadFactory {
  public static final String LOG_TAG = NamedThreadFactory.class.getSimpleName();
  private ExecutorType poolType;
  private int priority;

  public NamedThreadFactory(int priority, ExecutorType poolType) {
    this.priority = priority;
    this.poolType = poolType;
  }

  @Override
  public Thread newThread(final Runnable r) {
    // getAndIncrement returns the value before adding one, so this factory's first thread gets 0
    // and the next gets 1.
    Thread thread = new Thread(r, poolType.name() + StringDecoder.decode("580519181B5A1F1911100D5B", "uuvwwwvwu") + getAndIncrement()) {
      @Override
      public void run() {
        try {
          super.run();
        } catch (Throwable ex) {
          Log.e(LOG_TAG, StringDecoder.decode("04001B181614191255021D0719000555031D041A0217151A1057021E1C1913570400191B1F1B12", "vuuvwvuwu"), ex);
        }
      }
    };
    thread.setPriority(priority);
    thread.setUncaughtExceptionHandler(CrashHandler.getInstance());
    return thread;
  }
}
