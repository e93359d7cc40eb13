/*
 * Gson model of a home menu configuration: scanner and overview entries share the OverviewItem
 * type, main page and sidebar entries come as lists, and two strings describe the top-right
 * button. Accessors only pass values through, so a key missing from the JSON leaves its field
 * null.
 */
package com.dalveren.servicepoint.home.entity.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class HomeMenu {

    @SerializedName("scanner")
    private OverviewItem scannerInfo;

    @SerializedName("overview")
    private OverviewItem overviews;

    /**
     * Declared as ArrayList, so Gson builds that class and setters must receive one.
     */
    @SerializedName("main_page")
    private ArrayList<MainItem> mainItems;

    @SerializedName("sidebar")
    private ArrayList<SlideItem> sidebarMenus;

    @SerializedName("right_top_button_img")
    private String rightTopBtnImg;

    @SerializedName("right_top_button_js_name")
    private String rightTopBtnJsName;

    /**
     * Returns the stored list itself, so edits by a caller change this menu.
     */
    public ArrayList<MainItem> getMainItems() {
        return mainItems;
    }

    public OverviewItem getOverviews() {
        return overviews;
    }

    public String getRightTopBtnImg() {
        return rightTopBtnImg;
    }

    public String getRightTopBtnJsName() {
        return rightTopBtnJsName;
    }


    public OverviewItem getScannerInfo() {
        return scannerInfo;
    }

    public ArrayList<SlideItem> getSidebarMenus() {
        return sidebarMenus;
    }

    public void setMainItems(ArrayList<MainItem> mainItems) {
        this.mainItems = mainItems;
    }

    public void setOverviews(OverviewItem overviews) {
        this.overviews = overviews;
    }


    public void setRightTopBtnImg(String rightTopBtnImg) {
        this.rightTopBtnImg = rightTopBtnImg;
    }

    public void setRightTopBtnJsName(String rightTopBtnJsName) {
        this.rightTopBtnJsName = rightTopBtnJsName;
    }

    public void setScannerInfo(OverviewItem scannerInfo) {
        this.scannerInfo = scannerInfo;
    }

    public void setSidebarMenus(ArrayList<SlideItem> sidebarMenus) {
        this.sidebarMenus = sidebarMenus;
    }
}
