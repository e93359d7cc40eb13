package bean;

import com.google.gson.annotations.SerializedName;

/** Creates a receive task of the given type (2: single receive). */
public class CreateTaskRequest {

    @SerializedName("task_type")
    public final int taskType;

    public CreateTaskRequest(int taskType) {
        this.taskType = taskType;
    }
}
