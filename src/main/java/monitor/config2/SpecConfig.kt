/*
 * Gson-mapped configuration with an SDK switch, a disabled-tasks Long, a keep time and per-task
 * ReportConfig entries; every constructor parameter has a default.
 */
package monitor.config2

import com.google.gson.annotations.SerializedName

import app.apm.report.ReportConfig

data class SpecConfig(
    @SerializedName("sdk_enable") var sdkEnable: Boolean = false,
    @SerializedName("disable_tasks") var disableTasks: Long = 0,
    @SerializedName("config_keep_time") var configKeepTime: Long = 0,
    @SerializedName("task_config") var taskConfig: HashMap<String, ReportConfig>? = hashMapOf()
)
