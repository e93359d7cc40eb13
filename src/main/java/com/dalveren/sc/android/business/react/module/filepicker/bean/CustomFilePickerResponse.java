/*
 * Wraps a list of CustomFileData under the JSON key files. The list is stored as given, and null
 * is accepted.
 */
package com.dalveren.sc.android.business.react.module.filepicker.bean;

import com.google.gson.annotations.SerializedName;
import com.dalveren.addon.common.Jsonable;

import java.util.List;

public class CustomFilePickerResponse extends Jsonable {

    @SerializedName("files")
    private List<CustomFileData> files;

    public CustomFilePickerResponse(List<CustomFileData> files) {
        this.files = files;
    }
}
