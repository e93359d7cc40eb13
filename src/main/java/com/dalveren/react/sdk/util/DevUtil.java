/*
 * Sets up the logging helper with the dev flag, keeps that flag, and logs an info message when a
 * feature that is not implemented or exposed is requested.
 */
package com.dalveren.react.sdk.util;

import android.app.Application;

import logging.LogHelper;

public class DevUtil {

  private static final String TAG = "REACT-SDK";

  private static boolean IS_ENABLED = false;

  public static void init(Application application, boolean isDevEnabled) {
    LogHelper.init(application, isDevEnabled);
    IS_ENABLED = isDevEnabled;
  }

  public static void reportCodeNeeded() {
    LogHelper.info(TAG, "The feature you are trying to access is not implemented or exposed.");
  }
}
