package com.dalveren.web.sdk.bridge.protocol.permissions

import com.google.gson.annotations.SerializedName

/**
 * Bridge input of requestAppPermission: the permission names ("camera", "storage", ...) to ask for.
 */
data class RequestPermissionRequest(
  @SerializedName("permissionList") val permissionList: List<String>? = null
)
