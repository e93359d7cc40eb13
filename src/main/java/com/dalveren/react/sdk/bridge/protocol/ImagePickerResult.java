package com.dalveren.react.sdk.bridge.protocol;

/**
 * The answer of the image picker to a React page: 0 for success, a negative code otherwise.
 */
public class ImagePickerResult {
    private final int status;

    public ImagePickerResult(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
