/*
 * Builds a report envelope for serialization. The ReportBundle is @Transient, so the serializer
 * skips it and it only serves as the source for fill. fill copies the record time, session, VIP
 * flag, OS and application id from the bundle; app name, version, user and device id from ApmSdk;
 * the build id from the package manager; and model, manufacturer and brand from Build. Every field
 * stays null until fill runs, except data and any public field a caller sets directly, so call
 * fill before serializing.
 */
package app.event.report

import android.os.Build
import com.google.gson.annotations.SerializedName
import sdk.ApmSdk
import reportmeta.ReportBundle

open class ReportEvent(@Transient val reportInfo: ReportBundle) {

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

    /**
     * Payload of the event; fill never touches it, so the caller sets it.
     */
    @SerializedName("data")
    var data: Any? = null

    /**
     * Overwrites every metadata field on each call, including a userId or eventTimestamp set
     * earlier; data is left as it is.
     */
    fun fill(tag: String?) {
        eventTimestamp = reportInfo.data.recordTime
        appName = ApmSdk.getUserInfo().mdapAppName
        appVersion = ApmSdk.getUserInfo().mdapAppVersion
        // The installed package's long version code as a decimal string, looked up on each call.
        appBuildId = ApmSdk.getApplication().let { it.packageManager.getPackageInfo(it.packageName, 0).longVersionCode.toString() }
        bundleId = reportInfo.common.applicationId
        sdkName = "apm_android_sdk"
        sdkVersion = ApmSdk.getApmSdkVersion()
        sdkCode = ApmSdk.getApmSdkCode()
        sessionId = reportInfo.common.sessionId
        // A blank-free fallback: an empty user id from ApmSdk is stored as "Unknown".
        userId = ApmSdk.getUserInfo().userId.ifEmpty { "Unknown" }
        vipUser = reportInfo.common.isVip
        osName = "Android"
        osVersion = reportInfo.common.osVersion
        osKernelVersion = reportInfo.common.osKernelVersion
        deviceId = ApmSdk.getUserInfo().deviceId
        deviceName = Build.MODEL
        manuFacturer = Build.MANUFACTURER
        deviceBrand = Build.BRAND
        this.tag = tag
    }
}
