/*
 * Turns a ConfigMonitorEvent carried in reportInfo.data into a ReportBase whose data is a
 * UserInfo2. fillReport maps appVersion to phone, sessionId to email, os to platform, startTime to
 * status, endTime to is_vip and resultCode to sdk_status. The fields after those are mapped the
 * same way, one to one, and deviceModel becomes userId. Any other data type leaves the report
 * untouched.
 */
package apm.report.model

import app.monitor.config.ConfigMonitorEvent
import com.google.gson.annotations.SerializedName
import reportmeta.ReportBundle

class UserReport(reportInfo: ReportBundle) : ReportBase(reportInfo) {
  @JvmField
  @Transient val userInfo: UserInfo2

  init {
    userInfo = UserInfo2()
  }

  override fun fillReport() {
    val data = reportInfo.data
    if (data !is ConfigMonitorEvent) {
      return
    }
    userInfo.setPhone(data.appVersion)
    userInfo.setEmail(data.sessionId)
    userInfo.setPlatform(data.os)
    userInfo.setStatus(data.startTime)
    userInfo.setVip(data.endTime)
    userInfo.setSdkStatus(data.resultCode)
    userInfo.setInvokeTasks(data.durationMs)
    userInfo.setEnableTasks(data.serverTime)
    userInfo.setInstallTasks(data.localTime)
    userInfo.setUsedConfig(data.appName)
    userInfo.setExtraInfo(data.country)
    // userId is not declared here, so the device model lands in the inherited event fields and not
    // inside the UserInfo2 payload.
    userId = data.deviceModel
    this.data = userInfo
  }

  /**
   * fillReport overwrites every field, so these defaults only matter for a UserInfo2 serialized
   * without that call.
   */
  inner class UserInfo2 {
    @SerializedName("status")
    private var status: Long = 0

  @SerializedName("is_vip")
  private var isVip: Long = 0

  @SerializedName("sdk_status")
  private var sdkStatus: Int = 0

  @SerializedName("invoke_tasks")
  private var invokeTasks: Long = 0

  @SerializedName("enable_tasks")
  private var enableTasks: Long = 0

  @SerializedName("install_tasks")
  private var installTasks: Long = 0

    @SerializedName("phone")
    private var phone = ""

    @SerializedName("email")
    private var email = ""

    /**
     * Defaults to Android, but whenever fillReport maps a record it overwrites this with os.
     */
    @SerializedName("platform")
    private var platform = "Android"

    @SerializedName("used_config")
    private var usedConfig = ""

    @SerializedName("extra_info")
    private var extraInfo = ""

    fun setEmail(value: String) {
      email = value
    }

    fun setEnableTasks(count: Long) {
      enableTasks = count
    }

    fun setExtraInfo(value: String) {
      extraInfo = value
    }

    fun setInstallTasks(count: Long) {
      installTasks = count
    }

    fun setInvokeTasks(count: Long) {
      invokeTasks = count
    }

    fun setPhone(value: String) {
      phone = value
    }

    fun setPlatform(value: String) {
      platform = value
    }

    fun setSdkStatus(value: Int) {
      sdkStatus = value
    }

    fun setStatus(value: Long) {
      status = value
    }

    fun setUsedConfig(value: String) {
      usedConfig = value
    }

    fun setVip(value: Long) {
      isVip = value
    }
  }
}
