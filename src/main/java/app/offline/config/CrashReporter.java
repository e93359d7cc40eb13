/*
 * Sends crash reports to the crash service and the error log under three categories: native, RN
 * business and RN framework. Each three-argument method may first attach a caller-supplied
 * key/value pair, then passes through reportCrash, which logs, sets a category key and records the
 * throwable. The one-argument overloads pass null for scene and message, so they never attach the
 * extra pair.
 */
package app.offline.config;

import android.text.TextUtils;

import crash.CrashService;
import logcore.Logger2;

public class CrashReporter {

  public static void reportCrash(String type, String message, Throwable throwable) {
    // Logging comes first, so the throwable is in the local log even if a later crash-service call
    // throws.
    Logger2.error("REACT_BUSINESS_TAG", "crashlyticsReport() execute..", throwable);
    // The key and value are the fixed category pair chosen by the caller, for example "RN_BIZ"
    // with "RN_Exception" from reportRnBizException.
    CrashService.getInstance().setCustomKey(type, message);
    CrashService.getInstance().recordException(throwable);
  }

  /**
   * native 崩溃
   *
   * @param throwable 异常
   */
  public static void reportNativeException(String scene, String successConsoleMsg,
      Throwable throwable) {
    // The extra pair is set only when both scene and message are non-empty, and it is set before
    // the category key and the exception.
    if (!TextUtils.isEmpty(scene) && !TextUtils.isEmpty(successConsoleMsg)) {
      CrashService.getInstance().setCustomKey(scene, successConsoleMsg);
    }
    reportCrash("NATIVE", "NATIVE_Exception",
        throwable);
  }

  /**
   * RN 业务crash 崩溃
   *
   * @param throwable 异常
   */
  public static void reportRnBizException(String scene, String successConsoleMsg,
      Throwable throwable) {
    if (!TextUtils.isEmpty(scene) && !TextUtils.isEmpty(successConsoleMsg)) {
      CrashService.getInstance().setCustomKey(scene, successConsoleMsg);
    }
    reportCrash("RN_BIZ", "RN_Exception",
        throwable);
  }

  /**
   * RN 基础框架 crash 崩溃
   *
   * @param throwable 异常
   */
  public static void reportRnException(String scene, String successConsoleMsg, Throwable throwable) {
    if (!TextUtils.isEmpty(scene) && !TextUtils.isEmpty(successConsoleMsg)) {
      CrashService.getInstance().setCustomKey(scene, successConsoleMsg);
    }
    reportCrash("RN", "RN_Exception",
        throwable);
  }

  /**
   * native 崩溃
   *
   * @param throwable 异常
   */
  public static void reportNativeException(Throwable throwable) {
    reportNativeException(null, null, throwable);
  }

  /**
   * RN 业务crash 崩溃
   *
   * @param throwable 异常
   */
  public static void reportRnBizException(Throwable throwable) {
    reportRnBizException(null, null, throwable);
  }

  /**
   * RN 基础框架 crash 崩溃
   *
   * @param throwable 异常
   */
  public static void reportRnException(Throwable throwable) {
    reportRnException(null, null, throwable);
  }
}
