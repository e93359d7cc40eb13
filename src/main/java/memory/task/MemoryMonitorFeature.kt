/*
 * Exposes the memory monitor as a task holder whose fixed property, named MEMORY with priority 1,
 * is handed to a fresh MemoryUsageTask on each getTask call.
 */
package memory.task

import app.ccms.MonitorConfig
import app.task3.Task
import app.task3.TaskHolder
import app.task3.TaskProperty
import kotlinx.coroutines.ExperimentalCoroutinesApi

@ExperimentalCoroutinesApi
class MemoryMonitorFeature(toggleOn: Boolean, config: MonitorConfig.MemoryUsageMonitor?) :
    TaskHolder {


    /**
     * A null config falls back to default MemoryUsageMonitor settings.
     */
    override val property: TaskProperty = TaskProperty(
        name = "MEMORY",
        priority = 1,
        config = if (config != null) config else MonitorConfig.MemoryUsageMonitor(),
        isToggleOn = toggleOn,
        enableSample = false
    )

    // A new task instance is created on every call
    override fun getTask(): Task = MemoryUsageTask(property)
}
