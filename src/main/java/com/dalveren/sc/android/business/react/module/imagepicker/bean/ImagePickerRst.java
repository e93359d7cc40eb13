/*
 * Extends ImagePickerResult with a list of ImageInfo entries and a message. The status is handed
 * to the superclass constructor.
 */
package com.dalveren.sc.android.business.react.module.imagepicker.bean;

import com.dalveren.react.sdk.bridge.protocol.ImagePickerResult;

import java.util.List;

public class ImagePickerRst extends ImagePickerResult {

    /**
     * Success is 0. The four error codes run from -1 to -4 with no gaps, so each failure kind
     * keeps its own value.
     */
    public static final int STATUS_SUCCESS = 0;

    public static final int STATUS_ERROR_PARAMS = -1;
    public static final int STATUS_ERROR_CANCEL = -2;
    public static final int STATUS_ERROR_EXCEPTION = -3;
    public static final int STATUS_ERROR_OTHER = -4;

    private List<ImageInfo> imageInfoList;
    private String msg;

    /**
     * Built this way, msg and imageInfoList start as null, and each stays null until its setter is
     * called.
     */
    public ImagePickerRst(int status) {
        super(status);
    }

    public ImagePickerRst(int status, String msg) {
        super(status);
        this.msg = msg;
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public String getMsg() {
        return msg;
    }

    public void setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
