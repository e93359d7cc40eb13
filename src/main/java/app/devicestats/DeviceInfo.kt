package app.devicestats

import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * Gson payload. The SerializedName values fix the JSON keys, so renaming a property leaves the
 * wire format unchanged. Fields left unset are sent as their empty, zero or false defaults.
 * sessionId is a fresh random UUID per instance and cannot be reassigned.
 */
class DeviceInfo {

    /**
     * session id, use UUID to generate
     */
    @SerializedName("sessionId")
    val sessionId = UUID.randomUUID().toString()

    @SerializedName("applicationId")
    var applicationId = ""

    @SerializedName("appVersion")
    var appVersion = ""

    @SerializedName("apmSdkVersion")
    var apmSdkVersion = ""

    /**
     *  Released OS verson（like 6.0.1, 8.1.0)
     */
    @SerializedName("osVersion")
    var osVersion = ""

    /**
     * Phone model name（like Xiaomi Note 6 Pro）
     */
    @SerializedName("deviceType")
    var deviceType = ""

    /**
     * network type（like 5G, 4G, 3G）
     */
    @SerializedName("networkStatus")
    var networkStatus = 0

    /**
     * cellphone operator name (China Mobile, Vodafone)
     */
    @SerializedName("carrierProviderName")
    var carrierProviderName = ""

    /**
     * mobile country code（like 460, 333）
     */
    @SerializedName("carrierProviderCode")
    var carrierProviderCode = ""

    /**
     * time zone
     */
    @SerializedName("timeZone")
    var timeZone = ""

    /**
     * region（country）
     */
    @SerializedName("region")
    var region = ""

    /**
     * carrier's name（if knows）
     */
    @SerializedName("operator")
    var operator = ""

    /**
     * total ROM size in MB
     */
    @SerializedName("totalStorageMB")
    var totalStorageMB = 0L

    /**
     * os kernel version, like 3.18.31-g9b58a0f
     */
    @SerializedName("osKernelVersion")
    var osKernelVersion = ""

    /**
     * screen resolution
     */
    @SerializedName("screenWidthPx")
    var screenWidthPx = 0

    @SerializedName("screenHeightPx")
    var screenHeightPx = 0

    /**
     * screen density
     */
    @SerializedName("screenDensity")
    var screenDensity = 0.0

    /**
     * The unit is kilobytes, unlike totalStorageMB, which is in megabytes.
     */
    @SerializedName("totalMemoryKB")
    var totalMemoryKB = 0L

    @SerializedName("isFirstLaunch")
    var isFirstLaunch = false

    @SerializedName("isFreshInstallation")
    var isFreshInstallation = false

    /**
     * With the 0.0 defaults, an unset position cannot be told apart from a real one at 0,0.
     */
    @SerializedName("latitude")
    var latitude = 0.0

    @SerializedName("longitude")
    var longitude = 0.0

    /**
     * app install timestamp in ms
     */
    @SerializedName("appInstallDate")
    var appInstallDate = 0L

    @SerializedName("lastAppUpdateDate")
    var lastAppUpdateDate = 0L

    @SerializedName("isRooted")
    var isRooted = false

    @SerializedName("isVip")
    var isVip = false

    /**
     * The empty companion allows extension functions to be declared on DeviceInfo.Companion.
     */
    companion object
}
