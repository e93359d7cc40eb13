/*
 * Turns a block record carried in reportInfo.data into a ReportBase whose data is a
 * PerformanceInfo with activity, stack, CPU percentages, memory and looper info. fillReport copies
 * each value from the BlockInfo2 into the CpuInfo and MemoryInfo owned by performanceInfo, then
 * points data at it. performanceInfo is created once per report and kept out of the JSON by
 * @Transient, so it only appears through data.
 */
package apm.report.model

import app.belvaren.BlockInfo2
import app.device.TimeUtil
import com.google.gson.annotations.SerializedName
import reportmeta.ReportBundle

class PerformanceReport internal constructor(reportInfo: ReportBundle) :
  ReportBase(reportInfo) {
  /**
   * Exposed as a plain field; because fillReport assigns this same object to data, changes made to
   * it afterwards also reach the serialized data.
   */
  @JvmField
  @Transient
  val performanceInfo: PerformanceInfo

  init {
    performanceInfo = PerformanceInfo()
  }

  /**
   * Does nothing when the data is not a BlockInfo2, which leaves data as it was; calling it twice
   * just overwrites the same PerformanceInfo.
   */
  override fun fillReport() {
    val data = reportInfo.data
    if (data !is BlockInfo2) {
      return
    }
    performanceInfo.setActivity(data.getActivity())
    performanceInfo.setStackTrace(data.getStackTrace())
    performanceInfo.getCpuInfo().setTotalUsagePercent(data.getCpuUsagePc().toDouble())
    performanceInfo.getCpuInfo().setUserUsagePercent(data.getUserPc().toDouble())
    performanceInfo.getCpuInfo().setSystemUsagePercent(data.getSystemPc().toDouble())
    performanceInfo.getCpuInfo().setIoWaitPercent(data.getIoWaitPc().toDouble())

    performanceInfo.getMemoryInfo().setTotalMemory(data.getTotalMemory())
    performanceInfo.getMemoryInfo().setFreeMemory(data.getFreeMemory())
    performanceInfo.setLooperRunningInfo(data.getLooperRunningInfo())
    performanceInfo.setDuration(data.duration)
    // system_startup_time is filled from TimeUtil.serverOffset, not from any value in the record.
    performanceInfo.setSystemStartupTime(TimeUtil.serverOffset)
    this.data = this.performanceInfo
  }

  inner class MemoryInfo {
    @SerializedName("total_memory")
    private var totalMemory: Long = 0

    @SerializedName("free_memory")
    private var freeMemory: Long = 0
    fun setFreeMemory(memory: Long) {
      freeMemory = memory
    }

    fun setTotalMemory(memory: Long) {
      totalMemory = memory
    }
  }

  inner class CpuInfo {
    @SerializedName("total_usage_percent")
    private var totalUsagePercent = 0.0

    @SerializedName("user_usage_percent")
    private var userUsagePercent = 0.0

    @SerializedName("system_usage_percent")
    private var systemUsagePercent = 0.0

    @SerializedName("io_wait_percent")
    private var ioWaitPercent = 0.0
    fun setIoWaitPercent(percent: Double) {
      ioWaitPercent = percent
    }

    fun setSystemUsagePercent(percent: Double) {
      systemUsagePercent = percent
    }

    fun setTotalUsagePercent(percent: Double) {
      totalUsagePercent = percent
    }

    fun setUserUsagePercent(percent: Double) {
      userUsagePercent = percent
    }
  }

  inner class PerformanceInfo {
    @SerializedName("duration")
    private var duration: Long = 0

    @SerializedName("system_startup_time")
    private var systemStartupTime: Long = 0

    @SerializedName("tracing_id")
    private var tracingId: String = ""

    @SerializedName("activity")
    private var activity: String = ""

    @SerializedName("stack_trace")
    private var stackTrace: String = ""


    /**
     * cpuInfo and memoryInfo are vals built in init and reached only through their getters, so
     * fillReport changes them in place rather than replacing them.
     */
    @SerializedName("cpu_info")
    private val cpuInfo: CpuInfo

    @SerializedName("memory_info")
    private val memoryInfo: MemoryInfo

    @SerializedName("looper_running_info")
    private var looperRunningInfo: Any? = ""

    init {
      cpuInfo = CpuInfo()
      memoryInfo = MemoryInfo()
    }

    fun getCpuInfo(): CpuInfo {
      return cpuInfo
    }

    fun getMemoryInfo(): MemoryInfo {
      return memoryInfo
    }

    fun setActivity(activity: String) {
      this.activity = activity
    }

    fun setDuration(duration: Long) {
      this.duration = duration
    }

    fun setLooperRunningInfo(info: Any?) {
      looperRunningInfo = info
    }

    fun setStackTrace(stackTrace: String) {
      this.stackTrace = stackTrace
    }

    fun setSystemStartupTime(time: Long) {
      systemStartupTime = time
    }
  }

}
