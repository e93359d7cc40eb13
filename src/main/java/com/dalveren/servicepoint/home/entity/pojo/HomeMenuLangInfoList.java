/*
 * Gson wrapper for the language_infos array, one HomeMenuLangInfo per element; the list stays null
 * if the key is missing.
 */
package com.dalveren.servicepoint.home.entity.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeMenuLangInfoList {
    @SerializedName("language_infos")
    private List<HomeMenuLangInfo> menuLanguageInfos;

    public List<HomeMenuLangInfo> getMenuLanguageInfos() {
        return menuLanguageInfos;
    }

    public void setMenuLanguageInfos(List<HomeMenuLangInfo> menuLanguageInfos) {
        this.menuLanguageInfos = menuLanguageInfos;
    }
}
