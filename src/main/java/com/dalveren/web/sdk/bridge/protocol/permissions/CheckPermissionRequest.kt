package com.dalveren.web.sdk.bridge.protocol.permissions

import com.google.gson.annotations.SerializedName

/**
 * Bridge input of checkAppPermission: the permission names ("camera", "storage", ...) to check.
 */
data class CheckPermissionRequest(
  @SerializedName("permissionList") val permissionList: List<String>? = null
)
