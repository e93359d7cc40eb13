/*
 * Holds the option that deleteImage parses from JSON. With no SerializedName annotations, the JSON
 * keys are the field names delImageList and uniqueKey.
 */
package com.dalveren.sc.android.business.react.module.imagepicker.bean;

import java.util.List;

public class ImageDelOption {
    /**
     * If the key is missing from the JSON, this list stays null.
     */
    private List<String> delImageList;
    private String uniqueKey;

    public List<String> getDelImageList() {
        return delImageList;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setDelImageList(List<String> delImageList) {
        this.delImageList = delImageList;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }
}
