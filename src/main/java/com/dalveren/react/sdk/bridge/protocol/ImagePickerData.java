package com.dalveren.react.sdk.bridge.protocol;

/**
 * What a React page asks of the image picker: how many pictures it may pick (1 when not given).
 */
public class ImagePickerData {
    private int maxCount = 1;

    public int getMaxCount() {
        return maxCount;
    }
}
