/*
 * Gson model of a main page entry: key, default name, image, script name, permission name,
 * function string and page type, with children of the same type nesting into a tree. Accessors
 * only read or replace fields.
 */
package com.dalveren.servicepoint.home.entity.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MainItem {

    /**
     * Stays 0 when page_type is absent from the JSON.
     */
    @SerializedName("page_type")
    private int pageType = 0;

    @SerializedName("item")
    private String item;

    @SerializedName("item_default_name")
    private String itemDefaultName;

    @SerializedName("img")
    private String img;

    @SerializedName("js_name")
    private String jsName;

    @SerializedName("permission_name")
    private String perName;

    /**
     * Recursive with no depth limit; a leaf gets null or an empty list, depending on whether
     * children is missing or empty in the JSON.
     */
    @SerializedName("children")
    private List<MainItem> childItems;

    /**
     * Kept as a raw string; no parsing happens here.
     */
    @SerializedName("point_function")
    private String pointFunction;

    /**
     * Returns the stored child list itself, not a copy.
     */
    public List<MainItem> getChildItems() {
        return childItems;
    }

    public String getImg() {
        return img;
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

    public int getPageType() {
        return pageType;
    }

    public String getPerName() {
        return perName;
    }

    public String getPointFunction() {
        return pointFunction;
    }

    public void setChildItems(List<MainItem> childItems) {
        this.childItems = childItems;
    }

    public void setImg(String img) {
        this.img = img;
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

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPerName(String perName) {
        this.perName = perName;
    }

    public void setPointFunction(String pointFunction) {
        this.pointFunction = pointFunction;
    }
}
