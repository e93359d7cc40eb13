package memory.task

import android.os.Debug
import android.os.SystemClock
import com.dalveren.luban.module.memory.data.MemoryInfo

/**
 * Fills a MemoryInfo window: the memory in use (Java heap plus native heap, KB) at its start, each
 * tick's sample (peak and running mean) and what ended it.
 */
object MemoryInfoManager {

    private fun usedMemoryKb(): Int {
        val runtime = Runtime.getRuntime()
        val javaUsed = runtime.totalMemory() - runtime.freeMemory()
        return ((javaUsed + Debug.getNativeHeapAllocatedSize()) / 1024).toInt()
    }

    fun startCollect(info: MemoryInfo) {
        val used = usedMemoryKb()
        info.pageBaseMemory = used
        info.peakMemory = used
        info.averageMemory = used
        info.sampleCount = 0
        info.maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        info.startTime = SystemClock.uptimeMillis()
    }

    fun recordTick(info: MemoryInfo) {
        val used = usedMemoryKb()
        if (used > info.peakMemory) info.peakMemory = used
        info.averageMemory = ((info.averageMemory.toLong() * info.sampleCount + used) / (info.sampleCount + 1)).toInt()
        info.sampleCount++
    }

    fun setTrigger(info: MemoryInfo, triggerType: Int) {
        info.triggerType = triggerType
        info.endTime = SystemClock.uptimeMillis()
    }
}
