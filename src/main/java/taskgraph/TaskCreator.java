package taskgraph;

import anchors.task.AnchorTask;

/** Makes the task of the start graph that has the given id. */
public interface TaskCreator {
    AnchorTask createTask(String taskName);
}
