/*
 * Holds one picked file's uri, size, file name and type. The SerializedName keys set the JSON
 * field names, so renaming a Java field leaves the output unchanged.
 */
package com.dalveren.sc.android.business.react.module.filepicker.bean;

import com.google.gson.annotations.SerializedName;
import com.dalveren.addon.common.Jsonable;

public class CustomFileData extends Jsonable {

    @SerializedName("uri")
    private String uri;
    @SerializedName("size")
    private long size;
    @SerializedName("fileName")
    private String fileName;
    @SerializedName("type")
    private String type;

    public CustomFileData(String uri, long size, String fileName, String type) {
        this.uri = uri;
        this.size = size;
        this.fileName = fileName;
        this.type = type;
    }
}
