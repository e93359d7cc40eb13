/*
 * Holds the start and end times of a permission fetch; each stays null when its key is absent.
 */
package app.hybrid2

import com.google.gson.annotations.SerializedName

data class ViewCreateTimeMillsRequest(
    @SerializedName("fetch_permission_start")
    private val fetchPermissionStart: Long? = null,
    @SerializedName("fetch_permission_end")
    private val fetchPermissionEnd: Long? = null
)
