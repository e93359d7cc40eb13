/*
 * Routes update log messages through a replaceable listener that defaults to Android info logging
 * under the tag update_sdk.
 */
package update.sdk.util;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import update2.ErrorLogger;

/**
 * Log utility for update
 */

public class UpdateLogger {
  /**
   * Log::i binds to the three-argument overload, so errors are logged at info level together with
   * their stack trace.
   */
  public static ErrorLogger.ErrorListener logger = Log::i;

  public static void logInfo(String message) {
    log("update_sdk", message, null);
  }

  public static void log(@NonNull String tag, @NonNull String message,
      @Nullable Throwable throwable) {
    logger.onError(tag, message, throwable);
  }

  public static void logError(String message, @NonNull Throwable e) {
    log("update_sdk", message, e);
  }
}
