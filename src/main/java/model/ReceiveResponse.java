package model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to receiving one scanned code into a task: the orders it matched and the task's new
 * count, and a message to show in a popup, if any.
 */
public class ReceiveResponse {

    @SerializedName("order_list")
    private List<ReceiveOrder> orderList;
    @SerializedName("popup_message")
    private String popupMessage;
    @SerializedName("received_order_quantity")
    private int receivedOrderQuantity;
    @SerializedName("status")
    private int status;

    public List<ReceiveOrder> getOrderList() {
        return orderList == null ? new ArrayList<>() : orderList;
    }

    public String getPopupMessage() {
        return popupMessage;
    }

    public int getReceivedOrderQuantity() {
        return receivedOrderQuantity;
    }

    public int getStatus() {
        return status;
    }
}
