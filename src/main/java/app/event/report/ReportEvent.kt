package app.event.report

import android.os.Build
import com.google.gson.annotations.SerializedName
import apm.ApmSdk
import reportmeta.ReportBundle

class ReportEvent(@Transient val info: ReportBundle) {

    @SerializedName("event_timestamp")
    var eventTimestamp: Long? = null

    @SerializedName("app_name")
    private var appName: String? = null

    @SerializedName("app_version")
    private var appVersion: String? = null

    @SerializedName("app_build_id")
    private var appBuildId: String? = null

    @SerializedName("bundle_id")
    private var bundleId: String? = null

    @SerializedName("sdk_name")
    private var sdkName: String? = null

    @SerializedName("sdk_version")
    private var sdkVersion: String? = null

    @SerializedName("sdk_code")
    private var sdkCode: Int? = null

    @SerializedName("session_id")
    private var sessionId: String? = null

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("vip_user")
    private var vipUser: Boolean? = null

    @SerializedName("os_name")
    private var osName: String? = null

    @SerializedName("os_version")
    private var osVersion: String? = null

    @SerializedName("os_kernel_version")
    private var osKernelVersion: String? = null

    @SerializedName("device_id")
    private var deviceId: String? = null

    @SerializedName("device_name")
    private var deviceName: String? = null

    @SerializedName("manu_facturer")
    private var manuFacturer: String? = null

    @SerializedName("device_brand")
    private var deviceBrand: String? = null

    @SerializedName("tag")
    private var tag: String? = null

    @SerializedName("data")
    var data: Any? = null

    /**
     * Copies app, session, OS and device values into the serialized fields. Until this runs, every
     * field except those assigned directly stays null.
     */
    fun fill(tag: String) {
        // The event time comes from the bundle's data, not from the clock when fill runs.
        eventTimestamp = info.data.timestamp
        appName = ApmSdk.instance.appInfo.appName
        appVersion = ApmSdk.instance.appInfo.appVersion
        appBuildId = ApmSdk.instance.appInfo.appBuildId
        bundleId = info.common.bundleId
        sdkName = "apm_android_sdk"
        sdkVersion = ApmSdk.instance.sdkVersion
        sdkCode = ApmSdk.instance.sdkCode
        sessionId = info.common.sessionId
        // A missing user id is sent as "Unknown" rather than null.
        userId = ApmSdk.instance.appInfo.userId ?: "Unknown"
        vipUser = info.common.vipUser
        osName = "Android"
        osVersion = info.common.osVersion
        osKernelVersion = info.common.kernelVersion
        deviceId = ApmSdk.instance.appInfo.deviceId
        deviceName = Build.MODEL
        manuFacturer = Build.MANUFACTURER
        deviceBrand = Build.BRAND
        this.tag = tag
    }
}
