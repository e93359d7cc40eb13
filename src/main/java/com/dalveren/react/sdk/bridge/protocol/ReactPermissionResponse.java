package com.dalveren.react.sdk.bridge.protocol;

import com.google.gson.annotations.SerializedName;
import com.dalveren.addon.common.Jsonable;

import java.util.List;

/**
 * Answer of the permission calls: one granted flag per requested permission, in request order.
 */
public class ReactPermissionResponse extends Jsonable {
    @SerializedName("permissionList")
    private final List<Boolean> permissionList;

    public ReactPermissionResponse(List<Boolean> permissionList) {
        this.permissionList = permissionList;
    }

    public List<Boolean> getPermissionList() {
        return permissionList;
    }
}
