package app.ccms

import android.content.SharedPreferences
import app.ccms.MonitorConfig.BelvaRen
import app.ccms.MonitorConfig.BugsnagMonitor
import app.ccms.MonitorConfig.CommonConfig
import app.ccms.MonitorConfig.CrashProtectConfig
import app.ccms.MonitorConfig.CustomEventMonitor
import app.ccms.MonitorConfig.DenominatorReportMonitor
import app.ccms.MonitorConfig.DeviceLabelMonitor
import app.ccms.MonitorConfig.DreErrorMonitor
import app.ccms.MonitorConfig.FastProfileMonitor
import app.ccms.MonitorConfig.IOMonitor
import app.ccms.MonitorConfig.ImageMonitor
import app.ccms.MonitorConfig.KoomMonitor
import app.ccms.MonitorConfig.Launch2Monitor
import app.ccms.MonitorConfig.LaunchMonitor
import app.ccms.MonitorConfig.LcpMonitor
import app.ccms.MonitorConfig.LogReport
import app.ccms.MonitorConfig.LooperMonitor
import app.ccms.MonitorConfig.MemoryUsageMonitor
import app.ccms.MonitorConfig.NetworkMonitor
import app.ccms.MonitorConfig.PageMonitor
import app.ccms.MonitorConfig.RNLagMonitor
import app.ccms.MonitorConfig.StorageMonitor
import app.ccms.MonitorConfig.UiMonitor
import app.json.JsonParser2
import com.google.gson.annotations.SerializedName

/**
 * The SDK's remote config: one section per monitor under its key in the CCMS module. Every
 * section has its default, so a missing key keeps the monitor's defaults.
 */
data class CcmsConfig(
    @SerializedName("common_config") var commonConfig: CommonConfig = CommonConfig(),
    @SerializedName("launch_monitor") var launchMonitor: LaunchMonitor = LaunchMonitor(),
    @SerializedName("launch2_monitor") var launchMonitor2: Launch2Monitor = Launch2Monitor(),
    @SerializedName("storage_monitor") var storageMonitor: StorageMonitor = StorageMonitor(),
    @SerializedName("ui_monitor") var uiMonitor: UiMonitor = UiMonitor(),
    @SerializedName("page_monitor") var pageMonitor: PageMonitor = PageMonitor(),
    @SerializedName("network_monitor") var networkMonitor: NetworkMonitor = NetworkMonitor(),
    @SerializedName("bugsnag_monitor") var bugsnagMonitor: BugsnagMonitor = BugsnagMonitor(),
    @SerializedName("custom_event_monitor") var customEventMonitor: CustomEventMonitor = CustomEventMonitor(),
    @SerializedName("image_monitor") var imageMonitor: ImageMonitor = ImageMonitor(),
    @SerializedName("memory_usage_monitor") var memoryUsageMonitor: MemoryUsageMonitor = MemoryUsageMonitor(),
    @SerializedName("lcp_monitor") var lcpMonitor: LcpMonitor = LcpMonitor(),
    @SerializedName("block_monitor") var belvaRen: BelvaRen = BelvaRen(),
    @SerializedName("io_monitor") var ioMonitor: IOMonitor = IOMonitor(),
    @SerializedName("koom_monitor") var koomMonitor: KoomMonitor = KoomMonitor(),
    @SerializedName("rnlag_monitor") var rnLagMonitor: RNLagMonitor = RNLagMonitor(),
    @SerializedName("crash_protector_config") var crashProtectConfig: CrashProtectConfig = CrashProtectConfig(),
    @SerializedName("device_label_monitor") var deviceLabelMonitor: DeviceLabelMonitor = DeviceLabelMonitor(),
    @SerializedName("fast_profile_monitor") var fastProfileMonitor: FastProfileMonitor = FastProfileMonitor(),
    @SerializedName("dre_error_monitor") var dreErrorMonitor: DreErrorMonitor = DreErrorMonitor(),
    @SerializedName("denominator_report_monitor") var denominatorReportMonitor: DenominatorReportMonitor = DenominatorReportMonitor(),
    @SerializedName("looper_monitor") var looperMonitor: LooperMonitor = LooperMonitor(),
    @SerializedName("log_report") var logReport: LogReport = LogReport(),
) {
    /** The user the config was loaded for; stored with it. */
    @Transient
    private var userId: String = ""

    fun setUserId(userId: String) {
        this.userId = userId
    }

    /** Stores this config as JSON with the user it belongs to. */
    fun writeToPrefs(sp: SharedPreferences, userId: String) {
        sp.edit()
            .putString(KEY_CONFIG, JsonParser2.toJson(this))
            .putString(KEY_USER, userId)
            .apply()
    }

    companion object {
        private const val KEY_CONFIG = "sp_key_ccms_config"
        private const val KEY_USER = "sp_key_ccms_user_id"

        fun clearSharedPrefs(sp: SharedPreferences) {
            sp.edit().remove(KEY_CONFIG).remove(KEY_USER).apply()
        }
    }
}
