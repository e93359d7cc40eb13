/*
 * Maps a MemoryLeakEvent, plus screen and memory figures from the bundle's common info, into a
 * Payload with nested memory and device sections. fillReport then sets that Payload as the report
 * data. The event's class name goes into the transient tracingId, which Gson does not serialize.
 * Each event value goes into the Payload field named on the left of its assignment.
 */
package apm.report.model

import app.elbelia.MemoryLeakEvent
import com.google.gson.annotations.SerializedName
import reportmeta.ReportBundle

class LeakReport(reportInfo: ReportBundle) : ReportBase(reportInfo) {

    @Transient
    var tracingId = ""

    @Transient
    var payload = Payload()

    override fun fillReport() {
        // Returns without touching data when the bundle does not carry a MemoryLeakEvent.
        val report = reportInfo.data as? MemoryLeakEvent ?: return

        tracingId = report.className
        payload.leakObject = report.fieldName
        payload.memory.virtualMemoryUsed = report.leakCount
        payload.memory.physicsMemoryUsed = report.retainedBytes
        payload.memory.physicsMemoryRate = report.leakScore
        val commonInfo = reportInfo.common
        payload.device.screenHeight = commonInfo.screenHeightPx
        payload.device.screenWidth = commonInfo.screenWidthPx
        payload.device.screenDensity = commonInfo.screenDensity
        // Converts kilobytes to bytes, so 2048 KB becomes 2,097,152; the product is converted to
        // Long after the multiplication.
        payload.device.totalMemory = (commonInfo.totalMemoryKB * 1024).toLong()
        this.data = payload
    }

    /**
     * Payload is the object serialized as data; memory and device are vals created once per
     * Payload and filled in place by fillReport.
     */
    inner class Payload {
        @SerializedName("leak_object")
        var leakObject = ""

        @SerializedName("tracing_id")
        private var tracingId = ""

        @SerializedName("memory")
        val memory = MemoryInfo2()

        @SerializedName("device")
        val device = DeviceInfo()
    }

    inner class MemoryInfo2 {

        @SerializedName("virtual_memory_used")
        var virtualMemoryUsed = 0L

        @SerializedName("physics_memory_used")
        var physicsMemoryUsed = 0L

        @SerializedName("physics_memory_rate")
        var physicsMemoryRate = 0.0
    }

    inner class DeviceInfo {
        @SerializedName("screen_height")
        var screenHeight = 0

        @SerializedName("screen_width")
        var screenWidth = 0

        @SerializedName("screen_density")
        var screenDensity = 0.0

        @SerializedName("total_memory")
        var totalMemory = 0L
    }
}
