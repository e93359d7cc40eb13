/*
 * Builds a login-record request body that captures, at construction, the current location, a
 * device id and a fixed channel code. Gson then serializes those captured values.
 */
package com.dalveren.servicepoint.login.entity.params;

import android.location.Location;

import com.google.gson.annotations.SerializedName;

import app.servicepoint.LocateManager;

import app.json.AppUtils;
import app.json.DeviceInfo;

public class LoginRecordParams {


    private double latitude;
    private double longitude;
    @SerializedName("user_device_id")
    private String userDeviceId;
    @SerializedName("login_channel")
    private int loginChannel;

    public LoginRecordParams() {
        Location location = LocateManager.getInstance().getCurrentLocation();
        // With no known location, both coordinates fall back to 0 rather than failing, so a record
        // can still be built.
        latitude = location == null ? 0 : location.getLatitude();
        longitude = location == null ? 0 : location.getLongitude();
        userDeviceId = DeviceInfo.getDeviceId(AppUtils.getAppContext());
        loginChannel = 3;
    }

}
