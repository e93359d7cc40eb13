/*
 * Gson writes each property under the key in its SerializedName. Every property is mutable and
 * starts as null or 0, so a caller fills in what it knows before the event is serialised.
 */
package app.tracker2

import com.google.gson.annotations.SerializedName

/**
 * The v1 envelope of a batch event: device and app state around the event's data.
 */
class TrackingEvent {
    @SerializedName("version") var version: String? = null
    @SerializedName("finger_print") var fingerPrint: String? = null
    @SerializedName("locale") var locale: String? = null
    @SerializedName("platform") var platform: String? = null
    @SerializedName("network_status") var networkStatus: String? = null
    @SerializedName("os") var os: String? = null
    @SerializedName("os_version") var osVersion: String? = null
    @SerializedName("brand") var brand: String? = null
    @SerializedName("model") var model: String? = null
    @SerializedName("app_version") var appVersion: String? = null
    /**
     * appId and type are non-null Ints that default to 0, while userId is a nullable Long.
     */
    @SerializedName("app_id") var appId: Int = 0
    @SerializedName("type") var type: Int = 0
    @SerializedName("data") var data: BaseEvent2? = null
    @SerializedName("user_id") var userId: Long? = null
    @SerializedName("rn_version") var rnVersion: String? = null
}
