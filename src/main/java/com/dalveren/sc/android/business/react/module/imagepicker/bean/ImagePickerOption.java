/*
 * Extends ImagePickerData with size, short-edge, compression, quality and unique key settings.
 * pickImage and takePhoto fill it from JSON through GsonUtil.GSON, using the field names as keys.
 */
package com.dalveren.sc.android.business.react.module.imagepicker.bean;

import com.dalveren.react.sdk.bridge.protocol.ImagePickerData;

public class ImagePickerOption extends ImagePickerData {
    /**
     * Any key missing from the JSON keeps its Java default. For example, {"quality":80} gives
     * quality 80, maxSize 0, shortEdgeMaxLength 0, allowCompress false and uniqueKey null.
     */
    private int maxSize;
    private int shortEdgeMaxLength;
    private boolean allowCompress;
    private int quality;
    private String uniqueKey;

    public int getMaxSize() {
        return maxSize;
    }

    public int getQuality() {
        return quality;
    }

    public int getShortEdgeMaxLength() {
        return shortEdgeMaxLength;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public boolean isAllowCompress() {
        return allowCompress;
    }

    public void setAllowCompress(boolean allowCompress) {
        this.allowCompress = allowCompress;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setShortEdgeMaxLength(int shortEdgeMaxLength) {
        this.shortEdgeMaxLength = shortEdgeMaxLength;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }
}
