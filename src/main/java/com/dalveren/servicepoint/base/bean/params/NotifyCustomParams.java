/*
 * Mutable holder for a business type and a point id, serialized as business_type and point_id,
 * with getters and setters.
 */
package com.dalveren.servicepoint.base.bean.params;

import com.google.gson.annotations.SerializedName;

public class NotifyCustomParams {

    @SerializedName("business_type")
    private String businessType;
    @SerializedName("point_id")
    private String pointId;

    public String getBusinessType() {
        return businessType;
    }

    public String getPointId() {
        return pointId;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }
}
