/*
 * Pairs an image URI with a message. ImageDelRst keeps a list of these as its image delete error
 * list.
 */
package com.dalveren.sc.android.business.react.module.imagepicker.bean;

public class ImageDelInfo {

    private String uri;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public String getUri() {
        return uri;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
