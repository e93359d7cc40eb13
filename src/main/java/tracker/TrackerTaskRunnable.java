/*
 * Runnable that asks TaskRunner to schedule all tasks when the Tracker is initialized and
 * reporting is enabled. Any Throwable goes to ErrorReporter instead of escaping run.
 */
package tracker;

import app.offline.task.TaskRunner;
import app.service.Tracker;
import network3.ErrorReporter;

public class TrackerTaskRunnable implements Runnable {

    public final String TAG = "TrackerTaskRunnable";

    @Override
    public void run() {
        try {
            ErrorReporter.log(TAG, "TrackerTaskRunnable task run");
            // isInitialized is checked first, so getInstance is reached only after initialization.
            if (Tracker.isInitialized()
                    && Tracker.getInstance().isReportEnabled()) {
                ErrorReporter.log(TAG, "TrackerTaskRunnable send  events");
                TaskRunner.INSTANCE.scheduleAll();
            }
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
    }

}
