/*
 * Request body with a cid and a type, both set only in the constructor and serialized under those
 * names.
 */
package com.dalveren.servicepoint.base.bean.params;

import com.google.gson.annotations.SerializedName;

public class PatrolReportParams {

    @SerializedName("cid")
    private String cid;

    @SerializedName("type")
    private String type;

    public PatrolReportParams(String cid, String type) {
        this.cid = cid;
        this.type = type;
    }

}
