/*
 * Holds four values decoded by Gson from to_sender, to_receiver, to_driver and total_in_store.
 * They are kept as strings, so any number parsing falls to callers, and an absent key gives null.
 */
package com.dalveren.servicepoint.home.entity.pojo;

import com.google.gson.annotations.SerializedName;

public class OverviewInfo {

    @SerializedName("to_sender")
    private String toSender;
    @SerializedName("to_receiver")
    private String toReceiver;
    @SerializedName("to_driver")
    private String toDriver;
    @SerializedName("total_in_store")
    private String totalInStore;


    /**
     * Getters and setters pass fields through with no conversion or default.
     */
    public String getToDriver() {
        return toDriver;
    }

    public String getToReceiver() {
        return toReceiver;
    }

    public String getToSender() {
        return toSender;
    }

    public String getTotalInStore() {
        return totalInStore;
    }

    public void setToDriver(String toDriver) {
        this.toDriver = toDriver;
    }

    public void setToReceiver(String toReceiver) {
        this.toReceiver = toReceiver;
    }

    public void setToSender(String toSender) {
        this.toSender = toSender;
    }

    public void setTotalInStore(String totalInStore) {
        this.totalInStore = totalInStore;
    }

}
