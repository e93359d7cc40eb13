package com.dalveren.react.sdk.packagemanager.app;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The manifest.json inside an app bundle: the app's name, version and the pages it serves.
 */
public class AppManifest {
    @SerializedName("name")
    private String name;
    @SerializedName("version")
    private int version;
    @SerializedName("pages")
    private List<String> pages;

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public List<String> getPages() {
        return pages;
    }
}
