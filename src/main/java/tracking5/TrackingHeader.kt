/*
 * Mutable Gson model of device, app and network details, where SerializedName maps each property
 * to its JSON key.
 */
package tracking5

import com.google.gson.annotations.SerializedName
import com.dalveren.shopeetracker.bimodel.TrackingCookie

/**
 * Fields default to null, false or 0 except platform; TrackingInfoBuilder fills every other field
 * but userAgent, so a built header keeps platform as "android" and userAgent as null.
 */
class TrackingHeader (
    @SerializedName("cookies")
    var cookies: TrackingCookie? = null,

    @SerializedName("locale")
    var locale: String? = null,

    @SerializedName("platform")
    var platform: String? = "android",

    @SerializedName("os")
    var os: String? = null,

    @SerializedName("wifi")
    var wifi: Boolean = false,

    @SerializedName("os_version")
    var osVersion: String? = null,

    @SerializedName("brand")
    var brand: String? = null,

    @SerializedName("model")
    var model: String? = null,

    @SerializedName("app_version")
    var appVersion: String? = null,

    @SerializedName("client_ip")
    var clientIp: String? = null,

    @SerializedName("finger_print")
    var fingerPrint: String? = null,

    @SerializedName("advertising_id")
    var advertisingId: String? = null,

    @SerializedName("app_id")
    var appId: Int = 0,

    @SerializedName("sdk_version")
    var sdkVersion: String? = null,

    @SerializedName("user_agent")
    var userAgent: String? = null,

    @SerializedName("install_channel")
    var installChannel: Int = 0
)
