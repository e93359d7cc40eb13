/*
 * Mutable timing and placement record of one task, filled by AnchorsRuntime and AnchorTask and
 * read by listeners.
 */
package anchors.task;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Run record of one task of the start graph: its state times (index 1 start, 2 running, 3 finish),
 * its dependencies and the costs that the task listener works out.
 */
public class TaskRuntimeInfo {
    private final String taskId;
    private final Set<String> dependencies = new LinkedHashSet<>();
    /**
     * Four slots so that AnchorTask's STATE_ constants 1 to 3 index it directly; slot 0 is unused
     * and 0 means the state was not reached.
     */
    private final long[] stateTime = new long[4];
    /**
     * Set by AnchorsRuntime.addTaskRuntimeInfo from its anchor set.
     */
    private boolean anchor;
    private boolean project;
    /**
     * Stays empty until AnchorTask.run records the thread.
     */
    private String threadName = "";
    private long runningCost;
    private long totalCost;

    public TaskRuntimeInfo(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskId() {
        return taskId;
    }

    public Set<String> getDependencies() {
        return dependencies;
    }

    public long[] getStateTime() {
        return stateTime;
    }

    public boolean isAnchor() {
        return anchor;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public boolean isProject() {
        return project;
    }

    public void setProject(boolean project) {
        this.project = project;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public long getRunningCost() {
        return runningCost;
    }

    public void setRunningCost(long runningCost) {
        this.runningCost = runningCost;
    }

    public long getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(long totalCost) {
        this.totalCost = totalCost;
    }
}
