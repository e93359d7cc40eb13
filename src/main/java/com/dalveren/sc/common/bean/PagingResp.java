package com.dalveren.sc.common.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One page of a paged list from the server, with the total across all pages. */
public class PagingResp<T> {

    @SerializedName("list")
    private List<T> list;
    @SerializedName("total")
    private int total;

    public List<T> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
