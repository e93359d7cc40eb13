/*
 * Gson-mapped extra info serialized under the snake_case names from SerializedName; every property
 * has a default, so it can be built with no arguments.
 */
package app.monitor.config

import com.google.gson.annotations.SerializedName

data class ConfigMonitorExtraInfo(
    @SerializedName("time_offset") var timeOffset: Long = 0,
    @SerializedName("push_token") var pushToken: String? = "",
    @SerializedName("push_channel") var pushChannel: Int = 0,
    @SerializedName("log_ids") var logIds: ArrayList<Long>? = ArrayList(),
    @SerializedName("apm_crash_enable") var apmCrashEnable: Boolean = false
)
