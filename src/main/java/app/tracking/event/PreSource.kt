/*
 * Immutable Gson-mapped record of the preceding click source, attached to a TrackingEvent through
 * setPreSource and serialized under pre_s.
 */
package app.tracking.event

import com.google.gson.annotations.SerializedName

data class PreSource(
    @SerializedName("lc_id") val lastClickEventId: String?,
    @SerializedName("page_type") val pageType: String?,
    @SerializedName("page_section") val pageSection: String?,
    @SerializedName("target_type") val targetType: String?
)
