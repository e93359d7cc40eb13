/*
 * Gson writes this as task_id and force. Both fields are final, so each request is built whole in
 * the constructor.
 */
package model;

import com.google.gson.annotations.SerializedName;

/** Completes a receive task. */
public class TaskCompleteRequest {

    @SerializedName("task_id")
    public final String taskId;
    @SerializedName("force")
    public final boolean force;

    public TaskCompleteRequest(String taskId, boolean force) {
        this.taskId = taskId;
        this.force = force;
    }
}
