/*
 * Reads interval_time from JSON through Gson; with no setter, only deserialization fills it.
 */
package com.dalveren.servicepoint.base.bean.pojo;

import com.google.gson.annotations.SerializedName;

public class PatrolIntervalBean {

    @SerializedName("interval_time")
    private long intervalTime;

    public long getIntervalTime() {
        return intervalTime;
    }
}
