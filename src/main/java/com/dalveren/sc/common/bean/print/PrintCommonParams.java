/*
 * Gson-mapped print parameters: a file path plus optional height, width, repeat count, device and
 * scale, written under snake_case keys.
 */
package com.dalveren.sc.common.bean.print;

import com.google.gson.annotations.SerializedName;

public class PrintCommonParams {
    @SerializedName("file_path")
    public String filePath;

    @SerializedName("height")
    public Integer height;

    @SerializedName("width")
    public Integer width;

    @SerializedName("repeat_times")
    public Integer repeatTimes;

    @SerializedName("device")
    public String device;

    @SerializedName("scale")
    public Integer scale;



    public PrintCommonParams(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Fields are boxed Integers, so anything not set stays null rather than 0; this constructor
     * boxes the given ints.
     */
    public PrintCommonParams(String filePath, int height, int width) {
        this.filePath = filePath;
        this.height = height;
        this.width = width;
    }

}
