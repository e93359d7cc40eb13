/*
 * Holds a receive task as Gson parses it from the server. After each scan, update folds the
 * ReceiveResponse into it, so the task's received count follows the server without a reload.
 * singleReceiveByOrder is transient, set only on this device and never sent or parsed. entityName
 * and totalOrderQuantity can also be overwritten locally after parsing.
 */
package model;

import com.google.gson.annotations.SerializedName;

/**
 * A receive task: parcels received into it one scan at a time. Status 1 is in progress (it can be
 * completed), 2 is done.
 */
public class ReceiveTask {

    @SerializedName("task_id")
    private String taskId;
    @SerializedName("task_type")
    private int taskType;
    @SerializedName("status")
    private int status;
    /** Unix time in seconds. */
    @SerializedName("create_time")
    private long createTime;
    @SerializedName("is_async_task")
    private boolean asyncTask;
    @SerializedName("entity_name")
    private String entityName;
    @SerializedName("received_order_quantity")
    private int receivedOrderQuantity;
    @SerializedName("total_order_quantity")
    private int totalOrderQuantity;
    /**
     * Gson skips this field, so every parsed task starts with false.
     */
    private transient boolean singleReceiveByOrder;

    public String getTaskId() {
        return taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public int getStatus() {
        return status;
    }

    public long getCreateTime() {
        return createTime;
    }

    public boolean isAsyncTask() {
        return asyncTask;
    }

    /**
     * Only status 2 is done. Status 1 and any other value, including 0 when the field was absent,
     * are not.
     */
    public boolean isTaskDone() {
        return status == 2;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public int getReceivedOrderQuantity() {
        return receivedOrderQuantity;
    }

    public int getTotalOrderQuantity() {
        return totalOrderQuantity;
    }

    public void setTotalOrderQuantity(int totalOrderQuantity) {
        this.totalOrderQuantity = totalOrderQuantity;
    }

    public boolean isSingleReceiveByOrder() {
        return singleReceiveByOrder;
    }

    public void setSingleReceiveByOrder(boolean singleReceiveByOrder) {
        this.singleReceiveByOrder = singleReceiveByOrder;
    }

    /** Takes the task's counts after a parcel was received into it. */
    public void update(ReceiveResponse response) {
        // Always overwritten, even with 0 when the response lacked the field, because an absent
        // int parses to 0.
        receivedOrderQuantity = response.getReceivedOrderQuantity();
        // A status of 0, which is also what an absent field parses to, keeps the current status.
        // For example, a response with status 2 marks the task done, and one without a status
        // leaves it at 1.
        if (response.getStatus() != 0) {
            status = response.getStatus();
        }
    }

    @Override
    public String toString() {
        // Leaves out entityName, createTime and the total count.
        return "ReceiveTask{taskId='" + taskId + "', taskType=" + taskType + ", status=" + status
                + ", receivedOrderQuantity=" + receivedOrderQuantity + "}";
    }
}
