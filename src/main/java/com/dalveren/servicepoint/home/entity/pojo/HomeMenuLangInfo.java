/*
 * Pairs an item key with its set of per-language names, decoded by Gson from item and
 * item_language_info; either is null when its key is absent.
 */
package com.dalveren.servicepoint.home.entity.pojo;

import com.google.gson.annotations.SerializedName;

public class HomeMenuLangInfo {
    @SerializedName("item")
    private String item;

    @SerializedName("item_language_info")
    private ItemLangInfo itemLanguageInfo;

    public String getItem() {
        return item;
    }

    public ItemLangInfo getItemLanguageInfo() {
        return itemLanguageInfo;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setItemLanguageInfo(ItemLangInfo itemLanguageInfo) {
        this.itemLanguageInfo = itemLanguageInfo;
    }
}
