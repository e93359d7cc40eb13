/*
 * Callbacks through which a task reports errors, warnings, delays, progress and completion, and
 * asks about retrying.
 */
package app.callback2;

public interface TaskCallback {


    void onError(Exception e);

    void onDelay(long delayMills);

    void onWarning(Exception e);

    void onProgress(TaskInfo taskInfo, long progress, long total);

    boolean shouldRetry(Exception e);

    void onComplete();
}
