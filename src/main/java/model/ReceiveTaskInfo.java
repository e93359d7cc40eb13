package model;

import com.google.gson.annotations.SerializedName;

/** How many orders of an entity are still to be received, and the entity's type. */
public class ReceiveTaskInfo {

    @SerializedName("total")
    private int total;
    @SerializedName("receive_entity_type")
    private int receiveEntityType;

    public int getTotal() {
        return total;
    }

    public int getReceiveEntityType() {
        return receiveEntityType;
    }
}
