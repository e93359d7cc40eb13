/*
 * Gson model of the data part of a PFB list response: one page of entries, a next_id cursor and a
 * total count.
 */
package com.dalveren.servicepoint.login.entity.pfb;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class PfbListDataResponse {

    @SerializedName("next_id")
    public
    String mNextId;

    @SerializedName("pfbs")
    public List<PfbItemEntity> mPfbItemEntityList;

    @SerializedName("total_count")
    public
    Integer mTotalCount;

    public String getNextId() {
        return mNextId;
    }

    /**
     * Returns an empty immutable list when the pfbs key was absent, so callers can iterate without
     * a null check. The public field itself can still be null.
     */
    public List<PfbItemEntity> getPfbItemEntityList() {
        return mPfbItemEntityList == null ? Collections.emptyList() : mPfbItemEntityList;
    }

    public Integer getTotalCount() {
        return mTotalCount;
    }
}
