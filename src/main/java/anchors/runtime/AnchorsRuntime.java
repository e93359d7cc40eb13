package anchors.runtime;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import anchors.task.AnchorTask;
import anchors.task.TaskRuntimeInfo;

/**
 * Runs the tasks of one start graph: async tasks on a pool, sync tasks on the main thread. While
 * anchor tasks are unfinished the main thread is held in {@link #runMainTasksUntilAnchorsDone} and
 * runs the sync tasks that become ready; after that sync tasks are posted to the main looper.
 */
public class AnchorsRuntime {
    public final boolean debuggable;
    private final Set<String> anchorTaskIds = new HashSet<>();
    private final Map<String, TaskRuntimeInfo> runtimeInfos = new HashMap<>();
    private final BlockingQueue<Runnable> mainTasks = new LinkedBlockingQueue<>();
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AnchorsRuntime(boolean debuggable, Set<String> anchorTaskIds) {
        this.debuggable = debuggable;
        this.anchorTaskIds.addAll(anchorTaskIds);
    }

    public synchronized TaskRuntimeInfo getTaskRuntimeInfo(String taskId) {
        return runtimeInfos.get(taskId);
    }

    public synchronized void addTaskRuntimeInfo(TaskRuntimeInfo info) {
        info.setAnchor(anchorTaskIds.contains(info.getTaskId()));
        runtimeInfos.put(info.getTaskId(), info);
    }

    public synchronized boolean hasAnchors() {
        return !anchorTaskIds.isEmpty();
    }

    public synchronized void removeAnchor(String taskId) {
        if (anchorTaskIds.remove(taskId) && anchorTaskIds.isEmpty()) {
            // Wakes the main thread waiting in runMainTasksUntilAnchorsDone.
            mainTasks.add(() -> { });
        }
    }

    public synchronized void executeTask(AnchorTask task) {
        if (task.isAsync()) {
            pool.execute(task);
        } else if (hasAnchors()) {
            mainTasks.add(task);
        } else {
            mainHandler.post(task);
        }
    }

    /** Called on the main thread: runs ready sync tasks there until every anchor task has finished. */
    public void runMainTasksUntilAnchorsDone() {
        while (hasAnchors() || !mainTasks.isEmpty()) {
            try {
                Runnable task = mainTasks.poll(50, TimeUnit.MILLISECONDS);
                if (task != null) {
                    task.run();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
