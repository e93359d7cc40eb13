/*
 * Holds one bundle version entry from the package list response, filled by Gson, plus two fields
 * that the list screen updates itself: whether the version is downloaded and unpacked, and its
 * current download percentage. toString builds the multi-line text that each list row shows and
 * that log lines print.
 */
package com.dalveren.react.sdk.debug.bundle;

import com.google.gson.annotations.SerializedName;
import com.dalveren.react.sdk.util.DateUtil;

public class BundleItem {
    /**
     * Bundle version number. The list screen also uses it as the storage folder suffix, the suffix
     * of the persisted download flag key and the version handed to the package manager.
     */
    private int id;
    private String operator;
    private String remark;
    private long timestamp;
    // 发布状态，1-准备发布，2-已经发布
    private int status;
    @SerializedName("bundle_pfb")
    private String bundlePfb;

    /**
     * Becomes true after a successful unzip, or when checkFile finds both the persisted flag and
     * the storage folder. When true, the row's button reads Restart & Use.
     */
    private boolean download;
    /**
     * Percentage from 0 to 100, computed from download progress callbacks. A value above zero
     * while download is false makes the row show a progress label with no click action.
     */
    private int downloadProgress;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("id: ").append(id).append("\n")
                .append("operator: ").append(operator).append("\n")
                .append("remark: ").append(remark).append("\n")
                .append("time: ").append(DateUtil.parseSecondToFormatStrWithDot(timestamp)).append("\n");
        // Status 1 maps to "ready" and 2 maps to "published". Any other value, such as 0, maps to
        // "unpublished".
        String statusStr;
        if (status == 1) {
            statusStr = "ready";
        } else if (status == 2) {
            statusStr = "published";
        } else {
            statusStr = "unpublished";
        }
        // The download fields are left out, so a row's text stays the same before, during and
        // after a download.
        builder.append("status: ").append(statusStr).append("\n")
                .append("rn pfb: ").append(bundlePfb).append("\n");
        return builder.toString();
    }

    public String getBundlePfb() {
        return bundlePfb;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public int getId() {
        return id;
    }

    public String getOperator() {
        return operator;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isDownload() {
        return download;
    }

    public void setBundlePfb(String bundlePfb) {
        this.bundlePfb = bundlePfb;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
