package taskgraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import anchors.runtime.AnchorsRuntime;
import anchors.task.AnchorTask;
import anchors.task.TaskRuntimeInfo;

/**
 * A named graph of start tasks between a start node and an end node. Tasks are made once by the
 * {@link TaskCache}; {@link Builder#addTask} adds one and {@link Builder#addFinalTask} makes the
 * task last added wait for another.
 */
public class TaskGraph extends AnchorTask {
    public final AnchorTask startTask;
    public final AnchorTask endTask;

    TaskGraph(String name) {
        super(name, false);
        startTask = new EmptyTask(name + "_start");
        endTask = new EmptyTask(name + "_end");
    }

    @Override
    protected void run(String name) {
    }

    /** Every task of the graph, the start and end nodes included, in dependency order. */
    public List<AnchorTask> allTasks() {
        Set<AnchorTask> visited = new LinkedHashSet<>();
        List<AnchorTask> pending = new ArrayList<>();
        pending.add(startTask);
        while (!pending.isEmpty()) {
            AnchorTask task = pending.remove(0);
            if (visited.add(task)) {
                pending.addAll(task.getBehindTasks());
            }
        }
        return new ArrayList<>(visited);
    }

    /** Joins every task to the runtime; the graph itself then runs through its start node. */
    public void attach(AnchorsRuntime runtime) {
        setAnchorsRuntime(runtime);
        TaskRuntimeInfo graphInfo = new TaskRuntimeInfo(getId());
        graphInfo.setProject(true);
        runtime.addTaskRuntimeInfo(graphInfo);
        for (AnchorTask task : allTasks()) {
            task.setAnchorsRuntime(runtime);
            TaskRuntimeInfo info = new TaskRuntimeInfo(task.getId());
            for (AnchorTask dependency : task.getDependTasks()) {
                info.getDependencies().add(dependency.getId());
            }
            runtime.addTaskRuntimeInfo(info);
        }
    }

    @Override
    public void start() {
        startTask.start();
    }

    static final class EmptyTask extends AnchorTask {
        EmptyTask(String id) {
            super(id, false);
        }

        @Override
        protected void run(String name) {
        }
    }

    /** Makes each task once, by id, through the creator. */
    public static class TaskCache {
        private final Map<String, AnchorTask> tasks = new HashMap<>();
        private final TaskCreator creator;

        public TaskCache(TaskCreator creator) {
            this.creator = creator;
        }

        public synchronized AnchorTask getTask(String taskId) {
            AnchorTask task = tasks.get(taskId);
            if (task == null) {
                task = creator.createTask(taskId);
                if (task == null) {
                    throw new IllegalArgumentException("no task for id " + taskId);
                }
                tasks.put(taskId, task);
            }
            return task;
        }
    }

    public static class Builder {
        private final TaskGraph graph;
        private final TaskCache cache;
        private final List<AnchorTask> added = new ArrayList<>();
        private AnchorTask current;

        public Builder(String name, TaskCache cache) {
            this.graph = new TaskGraph(name);
            this.cache = cache;
        }

        public Builder addTask(String taskId) {
            current = cache.getTask(taskId);
            if (!added.contains(current)) {
                added.add(current);
            }
            return this;
        }

        /** The task last added runs only after the task taskId has finished. */
        public Builder addFinalTask(String taskId) {
            if (current == null) {
                throw new IllegalStateException("addTask must come before addFinalTask");
            }
            AnchorTask dependency = cache.getTask(taskId);
            if (!added.contains(dependency)) {
                added.add(dependency);
            }
            current.dependOn(dependency);
            return this;
        }

        /** Tasks that wait for nothing follow the start node; tasks nothing waits for lead to the end node. */
        public TaskGraph build() {
            for (AnchorTask task : added) {
                if (task.getDependTasks().isEmpty()) {
                    task.dependOn(graph.startTask);
                }
            }
            for (AnchorTask task : added) {
                if (task.getBehindTasks().isEmpty()) {
                    graph.endTask.dependOn(task);
                }
            }
            return graph;
        }
    }
}
