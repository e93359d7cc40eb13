package com.dalveren.servicepoint.base.bean.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * One app_conf entry: its key and its value, a JSON document as a string.
 */
public class ApolloAppConfigValue {
    @SerializedName("value")
    private String value;

    public String getValue() {
        return value;
    }
}
