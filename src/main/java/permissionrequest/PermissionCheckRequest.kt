package permissionrequest

import com.google.gson.annotations.SerializedName

/**
 * Input of checkAppPermission: the permissions whose status is read.
 */
data class PermissionCheckRequest(
    @SerializedName("permissionList")
    val permissionList: List<String>?
) {
    /**
     * False for both a null and an empty list.
     */
    fun hasPermissionList(): Boolean = !permissionList.isNullOrEmpty()
}
