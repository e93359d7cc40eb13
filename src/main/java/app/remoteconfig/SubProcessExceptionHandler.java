/*
 * Wraps the default uncaught-exception handler in one specific process, found by comparing the
 * current process name with a fixed name. createIfSubProcess captures the handler that is the
 * default at that moment and returns null in any other process. install then makes the wrapper the
 * default, again only in that process and only for a non-null handler. Calling createIfSubProcess
 * after install would wrap the wrapper already installed.
 */
package app.remoteconfig;

import androidx.annotation.NonNull;

import logcore.Logger2;

import app.MainApplication;
import app.common2.FirebaseHelper;
import app.json.AppUtils;
import app.offline.config.CrashReporter;

/**
 * Logs and reports uncaught exceptions of the React Native sub-process, then hands them to the previous handler.
 */
public class SubProcessExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler previousHandler;

    public SubProcessExceptionHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.previousHandler = previousHandler;
    }

    /**
     * Returns null outside that process; install accepts null and does nothing with it.
     */
    public static SubProcessExceptionHandler createIfSubProcess() {
        String processName = AppUtils.getCurrentProcessName(MainApplication.getContext());
        if ("com.dalveren.servicepoint:react".equals(processName)) {
            Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            return new SubProcessExceptionHandler(defaultHandler);
        } else {
            return null;
        }
    }

    public static void install(SubProcessExceptionHandler handler) {
        String processName = AppUtils.getCurrentProcessName(MainApplication.getContext());
        if ("com.dalveren.servicepoint:react".equals(processName) && handler != null) {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable throwable) {
        // Logging, crash keys and the crash report run first, then a 100 ms pause before handing
        // off.
        try {
            StringBuilder message = new StringBuilder();
            message.append("uncaughtException at thread ");
            message.append(thread.getName());
            message.append(" process name ");
            message.append(AppUtils.getCurrentProcessName(MainApplication.getContext()));
            message.append(" handler ");
            message.append(this.previousHandler.toString());
            Logger2.fatal("RnExceptionHandler", message.toString(), throwable);
            FirebaseHelper.addCrashReportKeys();
            CrashReporter.reportCrash("RN_SUB_PROCESS", "RN_SUB_PROCESS_ALL_EXCEPTION", throwable);
            Thread.sleep(100L);
        } catch (Exception e) {
            StringBuilder message = new StringBuilder();
            message.append("catch uncaughtException at thread");
            message.append(thread.getName());
            Logger2.error("RnExceptionHandler", message.toString(), e);
        } finally {
            this.previousHandler.uncaughtException(thread, throwable);
        }

    }
}
