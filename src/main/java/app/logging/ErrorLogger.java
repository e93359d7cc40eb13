package app.logging;

/**
 * Utility for logging exceptions.
 */
public class ErrorLogger {

  public static void logError(String tag, Throwable throwable, Object... extras) {
    logMessage(throwable.getMessage());
    q70.a_2.a(throwable, tag, extras);
  }

  // Intentionally a no-op.
  public static void logMessage(String msg) {
  }
}
