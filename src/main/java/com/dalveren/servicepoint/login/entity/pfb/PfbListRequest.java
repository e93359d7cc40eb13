/*
 * Gson request body for querying the PFB list. It carries optional creator, keyword and status
 * filters along with paging fields. Unset fields stay null, and a default Gson instance leaves
 * null fields out of the JSON, so only the filters a caller sets are sent.
 */
package com.dalveren.servicepoint.login.entity.pfb;

import com.google.gson.annotations.SerializedName;

public class PfbListRequest {

    @SerializedName("creator")
    public
    String mCreator;

    @SerializedName("keyword")
    public
    String mKeyword;

    /**
     * Cursor for paging. A caller can copy next_id from PfbListDataResponse here to ask for the
     * entries after that id.
     */
    @SerializedName("last_id")
    public
    String mLastId;

    /**
     * Page number and size are boxed, so leaving them null omits them rather than sending 0.
     */
    @SerializedName("page_num")
    public
    Integer mPageNumber;

    @SerializedName("page_size")
    public
    Integer mPageSize;

    /**
     * Status codes sent as a JSON array. The setter stores the caller's array reference as given.
     */
    @SerializedName("status")
    public
    Integer[] mStatusArray;

    public String getCreator() {
        return mCreator;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public String getLastId() {
        return mLastId;
    }

    public Integer getPageNumber() {
        return mPageNumber;
    }

    public Integer getPageSize() {
        return mPageSize;
    }

    public Integer[] getStatusArray() {
        return mStatusArray;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public void setLastId(String lastId) {
        mLastId = lastId;
    }

    public void setPageNumber(Integer pageNumber) {
        mPageNumber = pageNumber;
    }

    public void setPageSize(Integer pageSize) {
        mPageSize = pageSize;
    }

    public void setStatusArray(Integer[] statusArray) {
        mStatusArray = statusArray;
    }
}
