package com.dalveren.react.sdk.debug.bundle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of package/list: ret 0 and the published versions of one app bundle.
 */
public class BundleResponseData {
    @SerializedName("ret")
    private int ret;
    @SerializedName("data")
    private List<BundleItem> data;

    public int getRet() {
        return ret;
    }

    public List<BundleItem> getData() {
        return data;
    }
}
