package app.logging;

/**
 * Utility for logging exceptions.
 */
public class ErrorLogger {

  public static void logError(String tag, Throwable throwable, Object... extras) {
    logMessage(throwable.getMessage());
    logcore.Logger2.error(tag, java.util.Arrays.toString(extras), throwable);
  }

  // Intentionally a no-op.
  public static void logMessage(String msg) {
  }
}
