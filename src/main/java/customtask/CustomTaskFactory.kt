package customtask

import app.ccms.MonitorConfig
import app.task3.MonitoredTask
import app.task3.TaskHolder
import app.task3.TaskProperty

/**
 * The custom-event task: runs while the custom monitor's toggle is on; events are reported through
 * it with the per-type sample rates of its config.
 */
class CustomTaskFactory(toggleOn: Boolean, config: MonitorConfig.CustomEventMonitor?) : TaskHolder {
    override val property: TaskProperty =
        TaskProperty(CustomTask.NAME, 1, config ?: MonitorConfig.CustomEventMonitor(), toggleOn)

    override fun getTask(): MonitoredTask = CustomTask(property)
}
