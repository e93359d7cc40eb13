/*
 * Gson model of an overview entry: item key, default name, script name, permission name and a
 * json_key string, with children of the same type forming a tree. Unlike MainItem it carries no
 * image, page type or function field.
 */
package com.dalveren.servicepoint.home.entity.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OverviewItem {

    @SerializedName("item")
    private String item;

    @SerializedName("item_default_name")
    private String itemDefaultName;

    @SerializedName("js_name")
    private String jsName;

    @SerializedName("permission_name")
    private String perName;

    /**
     * Decoded from json_key; the Java name differs from the key, so the annotation alone holds the
     * mapping.
     */
    @SerializedName("json_key")
    private String overviewJsonKey;

    /**
     * Recursive list; null when children is absent, and getChildItems returns it uncopied.
     */
    @SerializedName("children")
    private List<OverviewItem> childItems;

    public List<OverviewItem> getChildItems() {
        return childItems;
    }

    public String getItem() {
        return item;
    }

    public String getItemDefaultName() {
        return itemDefaultName;
    }

    public String getJsName() {
        return jsName;
    }

    public String getPerName() {
        return perName;
    }

    public String getOverviewJsonKey() {
        return overviewJsonKey;
    }

    public void setChildItems(List<OverviewItem> childItems) {
        this.childItems = childItems;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setItemDefaultName(String itemDefaultName) {
        this.itemDefaultName = itemDefaultName;
    }

    public void setJsName(String jsName) {
        this.jsName = jsName;
    }

    public void setOverviewJsonKey(String overviewJsonKey) {
        this.overviewJsonKey = overviewJsonKey;
    }

    public void setPerName(String perName) {
        this.perName = perName;
    }
}
