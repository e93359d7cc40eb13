/*
 * Registers memory-usage monitoring as a task holder whose fixed property seeds each
 * MemoryUsageTask it hands out.
 */
package memory.task

import app.ccms.MonitorConfig
import app.task3.MonitoredTask
import app.task3.TaskHolder
import app.task3.TaskProperty
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
class MemoryMonitorFeature(toggleOn: Boolean, config: MonitorConfig.MemoryUsageMonitor?) :
    TaskHolder {


    /**
     * A null config falls back to a default MemoryUsageMonitor, so tasks always get a non-null
     * config.
     */
    override val property: TaskProperty = TaskProperty(
        "MEMORY",
        1,
        if (config != null) config else MonitorConfig.MemoryUsageMonitor(),
        toggleOn,
        false
    )

    // A new task instance is created on every call
    override fun getTask(): MonitoredTask = MemoryUsageTask(property)
}
