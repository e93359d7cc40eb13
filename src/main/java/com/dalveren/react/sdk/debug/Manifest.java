package com.dalveren.react.sdk.debug;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer of package/get_by_ver: the download of one bundle version, one entry per screen density.
 */
public class Manifest {
    @SerializedName("ret")
    private int ret;
    @SerializedName("data")
    private List<Resource> data;

    public int getRet() {
        return ret;
    }

    public List<Resource> getData() {
        return data;
    }

    public static class Resource {
        @SerializedName("dpi")
        public String dpi;
        @SerializedName("download_url")
        public String downloadUrl;
        @SerializedName("md5")
        public String md5;
    }
}
