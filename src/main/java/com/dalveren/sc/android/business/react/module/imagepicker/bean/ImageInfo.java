package com.dalveren.sc.android.business.react.module.imagepicker.bean;

/**
 * One picked (and compressed) picture, as the React page gets it: its content uri.
 */
public class ImageInfo {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
