package report;

/**
 * Receives exceptions caught while building or launching the install intent.
 */
public interface ExceptionReporter {
    void report(Exception e);
}
