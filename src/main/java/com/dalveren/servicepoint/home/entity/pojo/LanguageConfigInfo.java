/*
 * Gson model of a default entry and a string-to-string map; with no setters, its values come from
 * deserialization, and either is null when absent.
 */
package com.dalveren.servicepoint.home.entity.pojo;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class LanguageConfigInfo {

    /**
     * 默认语言
     */
    @SerializedName("default")
    private String defaultLanguage;

    /**
     * 全部语言的信息
     */
    @SerializedName("languages")
    private Map<String, String> languages;

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public Map<String, String> getLanguages() {
        return languages;
    }
}
