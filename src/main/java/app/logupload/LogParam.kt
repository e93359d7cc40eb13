/*
 * Holds the metadata sent as JSON beside an uploaded log file; each SerializedName pins the JSON
 * key to the property name.
 */
package app.logupload

import com.google.gson.annotations.SerializedName

data class LogParam(
        @SerializedName("eventUuid") val eventUuid: String,
        @SerializedName("eventCategory") val eventCategory: String,
        @SerializedName("buildUuid") val buildUuid: String,
        @SerializedName("appVersion") val appVersion: String,
        @SerializedName("osVersion") val osVersion: String,
        @SerializedName("deviceType") val deviceType: String,
        @SerializedName("appRegion") val appRegion: String,
        @SerializedName("deAppId") val deAppId: Int,
)
