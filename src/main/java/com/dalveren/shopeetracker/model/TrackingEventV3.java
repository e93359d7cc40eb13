package com.dalveren.shopeetracker.model;

import com.google.gson.annotations.SerializedName;

/**
 * A v3 event as the tracker stores it: {"source": ..., "type": "v3", "info": {...}}.
 */
public class TrackingEventV3 {

    @SerializedName("source")
    public final String source;
    @SerializedName("type")
    public final String type = "v3";
    @SerializedName("info")
    public final InfoV3 info;

    public TrackingEventV3(String source, InfoV3 info) {
        this.source = source;
        this.info = info;
    }
}
