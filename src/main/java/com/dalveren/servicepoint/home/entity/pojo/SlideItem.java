/*
 * Sidebar entry decoded by Gson and also Parcelable, so it can be placed in an Intent or Bundle.
 * The Parcel constructor and writeToParcel must share one field order: item, itemDefaultName, img,
 * jsName, perName, children, pageType, pointFunction. Children go through the same CREATOR, so the
 * whole tree is flattened and rebuilt recursively.
 */
package com.dalveren.servicepoint.home.entity.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SlideItem implements Parcelable {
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

    @SerializedName("children")
    private List<SlideItem> childItems;

    @SerializedName("point_function")
    private String pointFunction;

    /**
     * Swapping two string reads here would silently exchange those values, and misplacing readInt
     * would shift every later read.
     */
    public SlideItem(Parcel in) {
        item = in.readString();
        itemDefaultName = in.readString();
        img = in.readString();
        jsName = in.readString();
        perName = in.readString();
        // createTypedArrayList gives null when writeTypedList was given null, so a leaf's null
        // child list survives the round trip.
        childItems = in.createTypedArrayList(CREATOR);
        pageType = in.readInt();
        pointFunction = in.readString();
    }

    /**
     * Android finds this static field by the name CREATOR when unparceling; the constructor reuses
     * it for children.
     */
    public static final Creator<SlideItem> CREATOR = new Creator<SlideItem>() {
        @Override
        public SlideItem createFromParcel(Parcel in) {
            return new SlideItem(in);
        }

        @Override
        public SlideItem[] newArray(int size) {
            // Returns an array of nulls for Parcelable array support.
            return new SlideItem[size];
        }
    };

    public List<SlideItem> getChildItems() {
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

    public void setChildItems(List<SlideItem> childItems) {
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

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(item);
        dest.writeString(itemDefaultName);
        dest.writeString(img);
        dest.writeString(jsName);
        dest.writeString(perName);
        // Writes the child count and then each child through its writeToParcel, recursing through
        // the tree; a null list is written as a marker.
        dest.writeTypedList(childItems);
        dest.writeInt(pageType);
        dest.writeString(pointFunction);
    }
}
