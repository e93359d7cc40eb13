/*
 * Holds one activity's caller details, serialized by Gson under the listed keys; order is the
 * 1-based creation position set by LaunchInfo.recordActivity.
 */
package launchinfo

import com.google.gson.annotations.SerializedName

data class ActivityCallerInfo(
    @SerializedName("hashCode")
    var hashCode: Int = 0,
    @SerializedName("get_referrer")
    var getReferrer: String = "",
    @SerializedName("reflect_referrer")
    var reflectReferrer: String = "",
    @SerializedName("launched_package")
    var launchedPkg: String = "",
    @SerializedName("launched_uid")
    var launchedUid: String = "",
    @SerializedName("order")
    var order: Int = 0,
    @SerializedName("activity_name")
    var activityName: String = "",
    @SerializedName("page_id")
    var pageId: String = "",
)
