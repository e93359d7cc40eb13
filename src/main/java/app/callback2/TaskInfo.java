package app.callback2;

/**
 * The task whose progress TaskCallback.onProgress reports.
 */
public class TaskInfo {
}
