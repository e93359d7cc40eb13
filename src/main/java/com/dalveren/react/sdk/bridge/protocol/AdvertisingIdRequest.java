package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * Bridge input of getAdvertisingId: whether the page asks for the id even when ad tracking is limited.
 */
public class AdvertisingIdRequest {
    @SerializedName("ignoreLimitAdTracking")
    private boolean ignoreLimitAdTracking;

    public boolean isIgnoreLimitAdTracking() {
        return ignoreLimitAdTracking;
    }
}
