package app.logconfig

import com.google.gson.annotations.SerializedName

/**
 * Data class representing the notification request for log upload status.
 *
 * @property appId The unique identifier of the application
 * @property userId The user ID associated with the log upload
 * @property deviceId The unique identifier of the device
 * @property taskId The unique identifier of the upload task
 * @property taskToken The token associated with this specific upload task
 * @property taskStatus The current status of the task
 * @property taskSource The source that initiated the task
 * @property taskMsg Additional message related to the task
 * @property apmSdkVersion Version of the Application Performance Monitoring SDK
 * @property appVersion Version of the application
 * @property appLanguage Language setting of the application
 * @property platform Platform identifier
 * @property osRegion Region of the device
 * @property osVersion Operating system version of the device
 * @property deviceModel Model identifier of the device
 * @property deviceBrand Brand name of the device
 * @property traceId Trace identifier
 */
data class LogNotifyRequest(
    @SerializedName("app_id") private val appId: Int,
    @SerializedName("user_id") private val userId: String,
    @SerializedName("device_id") private val deviceId: String,
    @SerializedName("task_id") private val taskId: Long,
    @SerializedName("task_token") private val taskToken: String,
    @SerializedName("task_status") private val taskStatus: Int,
    @SerializedName("task_source") private val taskSource: Int,
    @SerializedName("task_msg") private val taskMsg: String,
    @SerializedName("apm_sdk_version") private val apmSdkVersion: String,
    @SerializedName("app_version") private val appVersion: String,
    @SerializedName("app_lang") private val appLanguage: String,
    @SerializedName("os_type") private val platform: Int,
    @SerializedName("os_region") private val osRegion: String,
    @SerializedName("os_version") private val osVersion: String,
    @SerializedName("device_model") private val deviceModel: String,
    @SerializedName("device_brand") private val deviceBrand: String,
    @SerializedName("trace_id") private val traceId: String,
)
