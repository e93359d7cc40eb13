package com.dalveren.luban.module.launch.data

import android.os.Process
import android.os.SystemClock
import com.dalveren.luban.common.utils.launch.LaunchTimeProvider
import com.google.gson.annotations.SerializedName

/**
 * The app's launch timing as the launch task reports it: when the launch began (the process's
 * start uptime), when this snapshot was taken, the time between them, whether the SDK still counts
 * the app as launching, and which report sent it (LaunchTask: 7 at once, 0 after the launching
 * duration; a caller's own source for an immediate report).
 */
data class LaunchInfo(
    @SerializedName("launch_start_time")
    val launchStartTime: Long,
    @SerializedName("report_time")
    val reportTime: Long,
    @SerializedName("launch_duration")
    val launchDuration: Long,
    @SerializedName("is_launching")
    val isLaunching: Boolean,
    @SerializedName("report_source")
    val reportSource: Int = 0
) {
    fun withReportSource(reportSource: Int): LaunchInfo = copy(reportSource = reportSource)

    companion object {
        /** The launch as it stands now. */
        fun current(): LaunchInfo {
            val start = Process.getStartUptimeMillis()
            val now = SystemClock.uptimeMillis()
            return LaunchInfo(start, now, now - start, LaunchTimeProvider.IS_LAUNCHING)
        }
    }
}
