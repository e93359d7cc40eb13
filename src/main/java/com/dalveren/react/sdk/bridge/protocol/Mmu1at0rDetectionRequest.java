package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * Bridge input of is3mu1at0r: the detection level the page asks for.
 */
public class Mmu1at0rDetectionRequest {
    @SerializedName("level")
    private int level;

    public int getLevel() {
        return level;
    }
}
