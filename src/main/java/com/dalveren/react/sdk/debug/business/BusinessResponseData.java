package com.dalveren.react.sdk.debug.business;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of package/get_all_by_project: ret 0 and the project's app bundles.
 */
public class BusinessResponseData {
    @SerializedName("ret")
    private int ret;
    @SerializedName("data")
    private List<BusinessItem> data;

    public int getRet() {
        return ret;
    }

    public List<BusinessItem> getData() {
        return data;
    }
}
