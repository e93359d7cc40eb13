package launcher;

import java.util.HashSet;
import java.util.Set;

import anchors.runtime.AnchorsRuntime;
import anchors.task.AnchorTask;
import app.anchor.TaskLifecycleListener;
import app.anchor2.AnchorsManager;
import taskgraph.TaskGraph;

/**
 * Starts a {@link TaskGraph} from the main thread. The entry tasks are anchors: start() returns
 * only when they have finished, running the ready sync tasks on the main thread meanwhile. In
 * debug mode every task reports its run through {@link TaskLifecycleListener}.
 */
public class TaskLauncher {
    private static final TaskLauncher INSTANCE = new TaskLauncher();

    private final Set<String> entryTasks = new HashSet<>();
    private boolean debug;

    public static TaskLauncher getInstance() {
        return INSTANCE;
    }

    public TaskLauncher setEntryTask(String... taskIds) {
        for (String taskId : taskIds) {
            entryTasks.add(taskId);
        }
        return this;
    }

    public TaskLauncher setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public synchronized void start(TaskGraph graph) {
        AnchorsManager.ensureMainThread();
        // Only entry tasks that are in the graph are waited for.
        Set<String> anchors = new HashSet<>();
        for (AnchorTask task : graph.allTasks()) {
            if (entryTasks.contains(task.getId())) {
                anchors.add(task.getId());
            }
        }
        entryTasks.clear();
        AnchorsRuntime runtime = new AnchorsRuntime(debug, anchors);
        graph.attach(runtime);
        if (debug) {
            TaskLifecycleListener listener = new TaskLifecycleListener();
            for (AnchorTask task : graph.allTasks()) {
                task.addTaskListener(listener);
            }
        }
        graph.start();
        runtime.runMainTasksUntilAnchorsDone();
    }
}
