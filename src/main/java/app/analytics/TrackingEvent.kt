/*
 * Holds one analytics event as a flat set of fields that Gson maps to and from snake_case JSON
 * keys through @SerializedName. Every field is private and the class has no accessors, so values
 * are read and written only through Gson's reflection. Reference-typed fields start as null, and
 * Gson's default settings leave null fields out of the output. eventTimestamp is a non-null Long
 * that starts at 0, so it is always written.
 */
package app.analytics

import com.google.gson.annotations.SerializedName

class TrackingEvent {
    @SerializedName("signature") private var signature: String? = null
    @SerializedName("type") private var type: String? = null
    @SerializedName("domain") private var domain: String? = null
    @SerializedName("pub_id") private var pubId: String? = null
    @SerializedName("pub_context_id") private var pubContextId: String? = null
    @SerializedName("operation") private var operation: String? = null
    @SerializedName("page_type") private var pageType: String? = null
    @SerializedName("page_section") private var pageSection: String? = null
    @SerializedName("target_type") private var targetType: String? = null
    /**
     * With Gson's default reading, numbers inside this map come back as Double and nested objects
     * as maps, because the value type is Any.
     */
    @SerializedName("data") private var data: Map<String, Any>? = null
    @SerializedName("ab_test") private var abTest: String? = null
    @SerializedName("user_id") private var userId: Long? = null
    @SerializedName("rn_version") private var rnVersion: String? = null
    @SerializedName("device_id") private var deviceId: String? = null
    @SerializedName("app_id") private var appId: Int? = null
    @SerializedName("app_version") private var appVersion: String? = null
    @SerializedName("country") private var country: String? = null
    @SerializedName("advertising_id") private var advertisingId: String? = null

    @SerializedName("install_channel") private var installChannel: Int? = null
    @SerializedName("event_timestamp") private var eventTimestamp: Long = 0

    @SerializedName("sdk_version") private var sdkVersion: String? = null
    @SerializedName("de_device_id") private var deDeviceId: String? = null

    @SerializedName("os") private var os: String? = null
    @SerializedName("os_version") private var osVersion: String? = null
    @SerializedName("model") private var model: String? = null
    /**
     * Nullable, so a missing value stays distinct from an explicit false.
     */
    @SerializedName("wifi") private var wifi: Boolean? = null
    @SerializedName("brand") private var brand: String? = null
    @SerializedName("platform") private var platform: String? = null
    @SerializedName("platform_implementation") private var platformImplementation: String? = null
    @SerializedName("user_agent") private var userAgent: String? = null
    @SerializedName("token") private var token: String? = null
}
