/*
 * Holds the result of an image deletion: a status code plus a list of ImageDelInfo entries for the
 * errors.
 */
package com.dalveren.sc.android.business.react.module.imagepicker.bean;

import java.util.List;

public class ImageDelRst {

    /**
     * Success is 0 and the error codes are negative. Because an int field starts at 0, a new
     * instance reports STATUS_SUCCESS_DEL until setStatus is called.
     */
    public static final int STATUS_SUCCESS_DEL = 0;
    public static final int STATUS_ERROR_DEL = -1;
    public static final int STATUS_ERROR_PARAM = -2;

    private int status;
    private List<ImageDelInfo> imageDelErrorList;

    public List<ImageDelInfo> getImageDelErrorList() {
        return imageDelErrorList;
    }

    public int getStatus() {
        return status;
    }

    public void setImageDelErrorList(List<ImageDelInfo> imageDelErrorList) {
        this.imageDelErrorList = imageDelErrorList;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
