/*
 * Mutable holder for one page-load event. Callers fill its string fields through setters and call
 * toJsonString, also used by toString, to get JSON text with all eight fields. reportVersion is
 * preset from ReactSDK's tracker config at construction and can be overridden with its setter.
 */
package com.dalveren.react.sdk.tracker;

import androidx.annotation.NonNull;

import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.log.ReactLog;

import json.HeaderBuilder;

public class PageLoadTrackEventData {

    private static final String TAG = "PageLoadTrackEventData";
    private String pageId;
    private String event;
    private String bundleName;
    private String bundleVersion;
    private String extra;
    private String extra2;
    private String data;
    /**
     * Version tag written into every payload.
     */
    private int reportVersion;

    public PageLoadTrackEventData() {
        // The default comes from the SDK's tracker config at the moment each instance is created.
        reportVersion = ReactSDK.INSTANCE.getTrackerConfig().loadPageReportVersion();
    }

    public String toJsonString() {
        HeaderBuilder json = new HeaderBuilder();
        try {
            // Fields are written in a fixed order; any string field never set is passed to
            // putString as null.
            json.putString("bundleVersion", bundleVersion);
            json.putString("bundleName", bundleName);
            json.putString("event", event);
            json.putString("data", data);
            json.putString("extra", extra);
            json.putString("extra2", extra2);
            json.putString("pageId", pageId);
            json.putInt("reportVersion", reportVersion);
        } catch (Throwable e) {
            ReactLog.e(TAG, "toJsonString error", e);
        }

        return json.toString();
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public String getData() {
        return data;
    }

    public String getEvent() {
        return event;
    }

    public String getExtra() {
        return extra;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getPageId() {
        return pageId;
    }

    public int getReportVersion() {
        return reportVersion;
    }

    public void setBundleName(final String bundleName) {
        this.bundleName = bundleName;
    }

    public void setBundleVersion(final String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public void setData(final String data) {
        this.data = data;
    }

    public void setEvent(final String event) {
        this.event = event;
    }

    public void setExtra(final String extra) {
        this.extra = extra;
    }

    public void setExtra2(final String extra2) {
        this.extra2 = extra2;
    }

    public void setPageId(final String pageId) {
        this.pageId = pageId;
    }

    public void setReportVersion(final int reportVersion) {
        this.reportVersion = reportVersion;
    }

    @NonNull
    @Override
    public String toString() {
        return toJsonString();
    }
}
