/*
 * Builds the request body for the package list query, which Gson writes as JSON using snake_case
 * names for the business id, page size, page number and app version. build() returns an empty
 * instance, and each setter returns the same object so calls can chain, as the list screen does
 * before calling toJson.
 */
package com.dalveren.react.sdk.debug.bundle;

import com.google.gson.annotations.SerializedName;

public class BundleRequestData {
    @SerializedName("biz_id")
    private String bizId;
    @SerializedName("page_size")
    private int pageSize;
    @SerializedName("page_no")
    private int pageNo;
    @SerializedName("app_ver")
    private String appVer;
    private String platform;
    private String env;
    /**
     * This field has no getter but is still written to the JSON, because Gson serializes plain
     * fields directly.
     */
    private String region;

    /**
     * Every field starts at its default value, null or 0, until a setter fills it.
     */
    public static BundleRequestData build() {
        return new BundleRequestData();
    }

    public String getAppVer() {
        return appVer;
    }

    public String getBizId() {
        return bizId;
    }

    public String getEnv() {
        return env;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getPlatform() {
        return platform;
    }

    public BundleRequestData setAppVer(String appVer) {
        this.appVer = appVer;
        return this;
    }

    public BundleRequestData setBizId(String bizId) {
        this.bizId = bizId;
        return this;
    }

    public BundleRequestData setEnv(String env) {
        this.env = env;
        return this;
    }

    public BundleRequestData setPageNo(int pageNo) {
        this.pageNo = pageNo;
        return this;
    }

    public BundleRequestData setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public BundleRequestData setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public BundleRequestData setRegion(String region) {
        this.region = region;
        return this;
    }
}
