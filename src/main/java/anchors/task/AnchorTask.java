/*
 * A start-graph node counts its unfinished dependencies in unfinishedDependencies, which dependOn
 * raises and each finishing dependency lowers. start records the start time, tells listeners and
 * hands the task to AnchorsRuntime, which picks the thread; run times the work, reports success or
 * failure, clears its anchor and releases its dependents. Edges, the runtime and a TaskRuntimeInfo
 * registered under the id must all be in place before start.
 */
package anchors.task;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import anchors.runtime.AnchorsRuntime;
import app.anchor2.AnchorsManager;
import app.task.TaskListener;

/**
 * One node of the start graph. It starts when every task it depends on has finished; a sync task
 * runs on the main thread, an async one on the runtime's pool. When it finishes, the tasks behind
 * it are released, higher priority first.
 */
public abstract class AnchorTask implements Runnable {
    /**
     * Indices into TaskRuntimeInfo.getStateTime().
     */
    public static final int STATE_START = 1;
    public static final int STATE_RUNNING = 2;
    public static final int STATE_FINISHED = 3;

    private final String id;
    private final boolean async;
    private int priority;
    private int order;
    private AnchorsRuntime anchorsRuntime;
    /**
     * Raised once per new edge in dependOn and lowered in dependTaskFinished; the task is started
     * when it reaches zero.
     */
    private int unfinishedDependencies;
    /**
     * A set, so adding the same dependency twice counts it only once.
     */
    final Set<AnchorTask> dependTasks = new LinkedHashSet<>();
    final List<AnchorTask> behindTasks = new ArrayList<>();
    private final List<TaskListener> taskListeners = new ArrayList<>();

    public AnchorTask(String id, boolean async) {
        this.id = id;
        this.async = async;
    }

    /** The task's work; name is the task id. */
    protected abstract void run(String name);

    public String getId() {
        return id;
    }

    public boolean isAsync() {
        return async;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public AnchorsRuntime getAnchorsRuntime() {
        return anchorsRuntime;
    }

    public void setAnchorsRuntime(AnchorsRuntime anchorsRuntime) {
        this.anchorsRuntime = anchorsRuntime;
    }

    public Set<AnchorTask> getDependTasks() {
        return dependTasks;
    }

    public List<AnchorTask> getBehindTasks() {
        return behindTasks;
    }

    public void addTaskListener(TaskListener listener) {
        if (listener != null && !taskListeners.contains(listener)) {
            taskListeners.add(listener);
        }
    }

    /** This task runs only after task has finished. */
    public void dependOn(AnchorTask task) {
        // Self-edges are skipped because the count could never reach zero; duplicates are skipped
        // so that one finish is enough.
        if (task != this && dependTasks.add(task)) {
            task.behindTasks.add(this);
            unfinishedDependencies++;
        }
    }

    public synchronized void start() {
        // Needs the runtime info for this id, which AnchorsRuntime.addTaskRuntimeInfo registers.
        anchorsRuntime.getTaskRuntimeInfo(id).getStateTime()[STATE_START] = SystemClock.uptimeMillis();
        for (TaskListener listener : taskListeners) {
            listener.onTaskStarted(this);
        }
        // Listeners hear of the start before the task is queued or run.
        anchorsRuntime.executeTask(this);
    }

    @Override
    public void run() {
        TaskRuntimeInfo info = anchorsRuntime.getTaskRuntimeInfo(id);
        info.setThreadName(Thread.currentThread().getName());
        info.getStateTime()[STATE_RUNNING] = SystemClock.uptimeMillis();
        boolean failed = false;
        try {
            run(id);
        } catch (Throwable e) {
            // A failure is caught, so a failed task still counts as finished and its dependents
            // are released.
            failed = true;
            Log.e("Anchors", "task " + id + " failed", e);
        }
        info.getStateTime()[STATE_FINISHED] = SystemClock.uptimeMillis();
        for (TaskListener listener : taskListeners) {
            if (failed) {
                listener.onTaskFailed(this);
            } else {
                listener.onTaskCompleted(this);
            }
        }
        // The anchor is cleared before dependents start, so the main-thread wait can end as soon
        // as the last anchor finishes.
        anchorsRuntime.removeAnchor(id);
        releaseBehindTasks();
    }

    private void releaseBehindTasks() {
        List<AnchorTask> released = new ArrayList<>();
        for (AnchorTask behind : behindTasks) {
            // Every dependent is counted down, but only one reaching zero starts; a task with two
            // dependencies starts on the second finish.
            if (behind.dependTaskFinished()) {
                released.add(behind);
            }
        }
        // Released tasks are sorted with AnchorsManager.compareTasks before any of them starts.
        released.sort(AnchorsManager::compareTasks);
        for (AnchorTask behind : released) {
            behind.start();
        }
    }

    /**
     * Synchronized on the dependent, so when two dependencies finish on different threads exactly
     * one of them sees zero.
     */
    private synchronized boolean dependTaskFinished() {
        unfinishedDependencies--;
        return unfinishedDependencies == 0;
    }
}
