package memory

import app.apm.toggle.ApmToggles
import app.ccms.MonitorConfig
import app.task3.TaskHolder
import com.dalveren.luban.api.memory.MemoryModuleApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import memory.task.MemoryMonitorFeature
import task.TaskModule

/**
 * The memory module MemorySpearLoader builds when no other is in the app: its task samples the
 * memory in use and reports it while the memory monitor's toggle is on.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MemoryModuleImpl : MemoryModuleApi, TaskModule {
    override fun taskFactory(): TaskHolder =
        MemoryMonitorFeature(ApmToggles.isMemoryUsageMonitorOn(), MonitorConfig.memoryUsageMonitor)
}
