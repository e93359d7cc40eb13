/*
 * Holds the order fields that Gson maps from the server, plus two transient fields that Gson skips
 * in both directions. So scanNo and checked hold only local screen state, and a parsed order
 * always starts with them as null and false.
 */
package model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * One parcel (order) of a receive task, or a local row for a code that is being scanned.
 */
public class ReceiveOrder {

    @SerializedName("order_no")
    private String orderNo;
    @SerializedName("tracking_no")
    private String trackingNo;
    @SerializedName("received_no")
    private String receivedNo;
    @SerializedName("pu_no")
    private String puNo;
    @SerializedName("entity_name")
    private String entityName;
    @SerializedName("title")
    private String title;
    @SerializedName("tag")
    private String tag;
    /**
     * The code as typed or scanned on this device, kept beside the server's numbers without being
     * sent.
     */
    private transient String scanNo;
    private transient boolean checked;

    public String getOrderNo() {
        return orderNo;
    }

    public String getTrackingNo() {
        return trackingNo;
    }

    public String getReceivedNo() {
        return receivedNo;
    }

    public String getPuNo() {
        return puNo;
    }

    public String getEntityName() {
        return entityName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null or empty tag counts as no tag. The tag's text has no getter, so callers see only
     * whether one exists.
     */
    public boolean hasTag() {
        return !TextUtils.isEmpty(tag);
    }

    public String getScanNo() {
        return scanNo;
    }

    public void setScanNo(String scanNo) {
        this.scanNo = scanNo;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Selection state for the list on screen, never serialized.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
