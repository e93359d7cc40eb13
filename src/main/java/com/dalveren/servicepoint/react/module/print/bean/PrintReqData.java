/*
 * Holds the request parsed by Gson from the JSON string that print and printBT receive. Each
 * private field is filled from the key with the same name, so renaming a field changes what
 * JavaScript must send. It carries the label PDF URL, the print density, and the label size and
 * gaps, plus device name, event name, unique key and headers strings. The getters and setters only
 * copy values.
 */
package com.dalveren.servicepoint.react.module.print.bean;

/**
 * Primitive fields default to 0 when their key is absent, so a density or label size of 0 cannot
 * be told apart from a value that was never sent.
 */
public class PrintReqData {
    /**
     * 标签url，下载后给打印机
     */
    private String printPdfUrl;
    /**
     * 密度
     */
    private int density;
    /**
     * 标签纸-宽
     */
    private float labelWidth;
    /**
     * 标签纸-高
     */
    private float labelHeight;
    /**
     * 标签纸-x轴距离
     */
    private float labelHorizontalGap;
    /**
     * 标签纸-y轴距离
     */
    private float labelVerticalGap;


    private String deviceName;

    private String eventName;

    private String uniqueKey;

    /**
     * Headers arrive as a single string rather than a map, so this class does not check any
     * structure inside it.
     */
    private String headers;

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getPrintPdfUrl() {
        return printPdfUrl;
    }

    public void setPrintPdfUrl(String printPdfUrl) {
        this.printPdfUrl = printPdfUrl;
    }

    public int getDensity() {
        return density;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public float getLabelWidth() {
        return labelWidth;
    }

    public void setLabelWidth(float labelWidth) {
        this.labelWidth = labelWidth;
    }

    public float getLabelHeight() {
        return labelHeight;
    }

    public void setLabelHeight(float labelHeight) {
        this.labelHeight = labelHeight;
    }

    public float getLabelHorizontalGap() {
        return labelHorizontalGap;
    }

    public void setLabelHorizontalGap(float labelHorizontalGap) {
        this.labelHorizontalGap = labelHorizontalGap;
    }

    public float getLabelVerticalGap() {
        return labelVerticalGap;
    }

    public void setLabelVerticalGap(float labelVerticalGap) {
        this.labelVerticalGap = labelVerticalGap;
    }
}
