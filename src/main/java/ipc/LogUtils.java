/*
 * Logging helpers. verbose and debug go through print, and info and error go through log.
 */
package ipc;

public class LogUtils {
  public static void print(String tag, Throwable tr, String msg) {
  }

  public static void log(String tag, Throwable tr, String msg) {
  }

  public static void verbose(String msg) {
    print(null, null, msg);
  }

  public static void debug(String tag, String msg) {
    print(tag, null, msg);
  }

  public static void info(String tag, String msg) {
    log(tag, null, msg);
  }

  public static void error(String tag, Throwable tr) {
    // The error's tag argument is passed in the message position, with a null tag.
    log(null, tr, tag);
  }
}
