package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.annotations.SerializedName;

/**
 * A bridge answer that carries one status value ({"status": n}).
 */
public class SimpleResponse {
    @SerializedName("status")
    private final int status;

    private SimpleResponse(int status) {
        this.status = status;
    }

    public static SimpleResponse with(int status) {
        return new SimpleResponse(status);
    }

    public int getStatus() {
        return status;
    }
}
