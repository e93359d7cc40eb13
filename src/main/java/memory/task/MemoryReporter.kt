/*
 * Forwards memory snapshots to PbReporter along with two shared values that MemoryUsageTask.run
 * sets before collection starts.
 */
package memory.task

import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.memory.data.MemoryInfo
import com.dalveren.luban.module.memory.data.MemoryPbInfo
import luban.pbreport.PbReporter

class MemoryReporter {
    companion object {

        var foreground: Boolean = false
        var warningLevel: Int = 0

        @JvmStatic
        fun report(cache: MemoryInfo) {
            // A zero page base memory marks the snapshot as unusable, so nothing is sent.
            if (cache.pageBaseMemory == 0) {
                LLog.debug("MEMORY_Reporter", "invalid data, skip")
                return
            }
            val pb = MemoryPbInfo(cache)
            PbReporter.report(pb, foreground, warningLevel)
        }
    }
}
