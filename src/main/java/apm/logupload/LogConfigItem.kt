/*
 * Immutable Gson-mapped subset of a log configuration: id, time window and level, with zero as
 * each constructor default.
 */
package apm.logupload

import com.google.gson.annotations.SerializedName

data class LogConfigItem(
    @SerializedName("log_id")
    val logId: Long = 0L,

    @SerializedName("log_start_time")
    val logStartTime: Long = 0L,

    @SerializedName("log_end_time")
    val logEndTime: Long = 0L,

    @SerializedName("log_level")
    val logLevel: Int = 0
)
