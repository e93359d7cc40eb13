/*
 * Request body for cloud-messaging token calls, with Gson field names. Both factories fill in the
 * device id from the app context and app id 1. The subscribe factory also sets the token and
 * leaves status null. The logout-refresh factory sets status -1 and leaves the token null.
 */
package com.dalveren.servicepoint.base.bean.params;

import com.google.gson.annotations.SerializedName;

import app.json.AppUtils;
import app.json.DeviceInfo;

public class CloudMsgTokenParams {

    @SerializedName("token")
    private String token;

    @SerializedName(value = "status")
    private Integer status;

    @SerializedName("app_id")
    private int appId;

    @SerializedName("device_id")
    private String deviceId;

    public String getToken() {
        return token;
    }

    public static CloudMsgTokenParams fcmRefreshLoginOutStatus() {
        CloudMsgTokenParams params = new CloudMsgTokenParams();
        params.deviceId = DeviceInfo.getDeviceId(AppUtils.getAppContext());
        params.appId = 1;
        // Status -1 is set only here; the subscribe factory leaves it null, and Gson leaves null
        // fields out by default.
        params.status = -1;
        return params;
    }

    public static CloudMsgTokenParams fcmTokenSubscribe(String token) {
        CloudMsgTokenParams params = new CloudMsgTokenParams();
        params.token = token;
        params.deviceId = DeviceInfo.getDeviceId(AppUtils.getAppContext());
        params.appId = 1;
        return params;
    }

}
