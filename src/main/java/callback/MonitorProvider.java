package callback;

import app.offline.config.CrashReporter;

/**
 * The update SDK's exception monitor: caught exceptions go to the app's crash reporter.
 */
public final class MonitorProvider {
    private static final ExceptionMonitor MONITOR =
            CrashReporter::reportNativeException;

    public static ExceptionMonitor get() {
        return MONITOR;
    }
}
