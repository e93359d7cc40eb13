/*
 * Builds a memory-ceiling payload when the bundle carries a MemoryCeilingConfig, nesting process
 * figures and device figures under one MemoryUsageInfo object. The config supplies the tag, level
 * and limit values. Screen size, density and total memory come from the bundle's common section.
 * Nothing is written when the data has another type, and the same info object is reused and
 * overwritten on each call.
 */
package apm.report.model

import com.google.gson.annotations.SerializedName
import reportmeta.ReportBundle
import app.memory.MemoryCeilingConfig

/**
 * {"is_ceiling": 1, "tracing_id": "", "memory": {}, "device": {}}
 */
class MemoryReport(reportInfo: ReportBundle): ReportBase(reportInfo) {
    inner class MemoryUsageInfo {
        @SerializedName("is_ceiling")
        var isCeiling: Int = 0

        @SerializedName("tracing_id")
        var tracingId: String = ""

        @SerializedName("memory")
        var memory: ProcessMemoryInfo = ProcessMemoryInfo()

        @SerializedName("device")
        var device: DeviceInfo = DeviceInfo()
    }

    inner class ProcessMemoryInfo {
        @SerializedName("virtual_memory_used")
        var virtualMemoryUsed: Long = 0L

        @SerializedName("pss_memory_used")
        var pssMemoryUsed: Long = 0L

        @SerializedName("heap_memory_used")
        var heapMemoryUsed = 0L

        @SerializedName("heap_memory_rate")
        var heapMemoryRate: Double = 0.0
    }

    inner class DeviceInfo {
        @SerializedName("screen_height")
        var screenHeight: Int = 0

        @SerializedName("screen_width")
        var screenWidth: Int = 0

        @SerializedName("screen_density")
        var screenDensity: Double = 0.0

        @SerializedName("total_memory")
        var totalMemory = 0L
    }

    @Transient
    var tracingId: String = ""

    @Transient
    var info: MemoryUsageInfo = MemoryUsageInfo()
    override fun fillReport() {
        val data = reportInfo.data

        // Returning early on any other data type skips every assignment below, including
        // this.data.
        if (data !is MemoryCeilingConfig) return

        this.tracingId = data.tag
        // The config's level is copied as it is into is_ceiling; nothing here converts it to 0 or
        // 1.
        info.isCeiling = data.level
        info.memory.virtualMemoryUsed = data.javaHeapLimit
        info.memory.pssMemoryUsed = data.nativeHeapLimit
        info.memory.heapMemoryUsed = data.totalLimit
        info.memory.heapMemoryRate = data.threshold
        info.device.screenHeight = reportInfo.common.screenHeightPx
        info.device.screenWidth = reportInfo.common.screenWidthPx
        info.device.screenDensity = reportInfo.common.screenDensity
        // Converts kilobytes to bytes in Long arithmetic, because totalMemory is a Long and Kotlin
        // does not widen implicitly; 4,000,000 KB becomes 4,096,000,000 bytes.
        info.device.totalMemory = reportInfo.common.totalMemoryKB * 1024
        this.data = info
    }
}
