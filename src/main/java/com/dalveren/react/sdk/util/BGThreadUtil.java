/*
 * Runs tasks on one shared background thread, either at once or after a delay in milliseconds, so
 * tasks never run at the same time. Each task is wrapped so that an Exception it throws is logged
 * rather than passed on.
 */
package com.dalveren.react.sdk.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import logcore.Logger2;

public class BGThreadUtil {

  private static ScheduledExecutorService executor =
      Executors.newSingleThreadScheduledExecutor();

  public static void post(Runnable call) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        try {
          call.run();
        } catch (Exception e) {
          // Only Exception is caught here, so an Error thrown by the task still propagates.
          Logger2.error("BRIDGE", e);
        }
      }
    });
  }

  public static void postDelayed(Runnable call, long delay) {
    executor.schedule(new Runnable() {
      @Override
      public void run() {
        try {
          call.run();
        } catch (Exception e) {
          Logger2.error("BRIDGE", e);
        }
      }
    }, delay, TimeUnit.MILLISECONDS);
  }
}
