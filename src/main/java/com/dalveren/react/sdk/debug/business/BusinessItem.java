package com.dalveren.react.sdk.debug.business;

import com.google.gson.annotations.SerializedName;

/**
 * One app bundle of the project as the bundle server lists it.
 */
public class BusinessItem {
    @SerializedName("name")
    private String name;
    @SerializedName("version")
    private String version;
    @SerializedName("biz_id")
    private String bizId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBizId() {
        return bizId;
    }
}
