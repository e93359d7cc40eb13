package permissionrequest

import com.google.gson.annotations.SerializedName

/**
 * Input of requestAppPermission: the permissions to ask the current screen for.
 */
data class PermissionRequest(
    @SerializedName("permissionList")
    val permissionList: List<String>?
) {
    /**
     * False for both a null and an empty list.
     */
    fun hasPermissionList(): Boolean = !permissionList.isNullOrEmpty()
}
