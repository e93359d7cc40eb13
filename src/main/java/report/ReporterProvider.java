package report;

import app.offline.config.CrashReporter;

/**
 * The update SDK's install-error reporter: caught exceptions go to the app's crash reporter.
 */
public final class ReporterProvider {
    private static final ExceptionReporter REPORTER = CrashReporter::reportNativeException;

    public static ExceptionReporter getReporter() {
        return REPORTER;
    }
}
