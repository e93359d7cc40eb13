package callback;

/**
 * Receives exceptions the update SDK catches and does not rethrow.
 */
public interface ExceptionMonitor {
    void report(Throwable throwable);
}
