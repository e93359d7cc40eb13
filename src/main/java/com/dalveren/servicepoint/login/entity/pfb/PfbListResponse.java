/*
 * Top-level PFB list response that wraps an error object and a data payload, either of which can
 * be null.
 */
package com.dalveren.servicepoint.login.entity.pfb;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class PfbListResponse {

    @SerializedName("error")
    public
    Error mError;

    @SerializedName("data")
    public
    PfbListDataResponse mListDataResponse;

    public Error getError() {
        return mError;
    }

    /**
     * Nullable because the data key may be absent from the JSON; check getError in that case.
     */
    @Nullable
    public PfbListDataResponse getListDataResponse() {
        return mListDataResponse;
    }

}
