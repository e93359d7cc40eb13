package com.dalveren.luban.module.memory.data

import com.google.gson.annotations.SerializedName

/**
 * One report window of the memory task: the memory in use (KB) when the window began, its peak
 * and mean over the window's samples, the pages seen at each sample, what ended the window and
 * the system's memory warning level (-1: none).
 */
data class MemoryInfo(
    @SerializedName("page_base_memory")
    var pageBaseMemory: Int = 0,
    @SerializedName("peak_memory")
    var peakMemory: Int = 0,
    @SerializedName("average_memory")
    var averageMemory: Int = 0,
    @SerializedName("sample_count")
    var sampleCount: Int = 0,
    @SerializedName("max_memory")
    var maxMemory: Int = 0,
    @SerializedName("start_time")
    var startTime: Long = 0L,
    @SerializedName("end_time")
    var endTime: Long = 0L,
    @SerializedName("trigger_type")
    var triggerType: Int = 0,
    @SerializedName("warning_level")
    var warningLevel: Int = -1,
    @SerializedName("page_id_count")
    var pageIdCountMap: MutableMap<String, Int> = LinkedHashMap(),
) {
    /** Empties the window, so the next one counts from nothing. */
    fun reset() {
        pageBaseMemory = 0
        peakMemory = 0
        averageMemory = 0
        sampleCount = 0
        startTime = 0L
        endTime = 0L
        triggerType = 0
        warningLevel = -1
        pageIdCountMap = LinkedHashMap()
    }
}
