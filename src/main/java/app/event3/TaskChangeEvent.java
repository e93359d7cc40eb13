/*
 * Event that carries a task id, a task status, or both; each single-argument constructor leaves
 * the other field at its default, a null id or status 0.
 */
package app.event3;

import com.dalveren.sc.common.bean.event.BaseEvent;

public class TaskChangeEvent extends BaseEvent {
    public String taskId;
    public int taskStatus;

    public TaskChangeEvent(String taskId) {
        this.taskId = taskId;
    }

    public TaskChangeEvent(int taskStatus) {
        this.taskStatus = taskStatus;
    }

    public TaskChangeEvent(String taskId, int taskStatus) {
        this.taskId = taskId;
        this.taskStatus = taskStatus;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    /**
     * The text includes only taskId; taskStatus is not printed.
     */
    @Override
    public String toString() {
        return "ReceiveTaskChangeEvent{" +
                "taskId='" + taskId + '\'' +
                '}';
    }
}
