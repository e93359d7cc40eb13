package model;

import com.google.gson.annotations.SerializedName;

import by.ReceiveContext;

/** Receives one scanned or typed code into a task. */
public class ReceiveRequest {

    @SerializedName("scan_no")
    public final String scanNo;
    @SerializedName("task_id")
    public final String taskId;
    @SerializedName("entity_name")
    public final String entityName;
    /** 1 receives the code even when it matches no order; null leaves it to the server. */
    @SerializedName("allow_no_order")
    public final Integer allowNoOrder;
    @SerializedName("allow_no_entity")
    public final boolean allowNoEntity;
    @SerializedName("no_provide_entity_label")
    public final boolean noProvideEntityLabel;
    @SerializedName("source")
    public final int source;

    public ReceiveRequest(ReceiveContext context, String scanNo, String taskId, String entityName,
                          Integer allowNoOrder, boolean allowNoEntity, boolean noProvideEntityLabel) {
        this.scanNo = scanNo;
        this.taskId = taskId;
        this.entityName = entityName;
        this.allowNoOrder = allowNoOrder;
        this.allowNoEntity = allowNoEntity;
        this.noProvideEntityLabel = noProvideEntityLabel;
        this.source = context == null ? 0 : context.getSource();
    }
}
