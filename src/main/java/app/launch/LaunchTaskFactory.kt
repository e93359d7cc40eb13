/*
 * Gives the task framework a launch task whose property is named LAUNCH and uses a default
 * LaunchMonitor when config is null.
 */
package app.launch

import app.ccms.MonitorConfig
import app.task3.MonitoredTask
import app.task3.TaskHolder
import app.task3.TaskProperty

class LaunchTaskFactory(toggleOn: Boolean, config: MonitorConfig.LaunchMonitor?) : TaskHolder {
    override val property: TaskProperty =
            TaskProperty("LAUNCH", 1,
                    config ?: MonitorConfig.LaunchMonitor(), toggleOn, false)

    override fun getTask(): MonitoredTask {
        // Each call builds a new LaunchTask sharing this one property.
        return LaunchTask(property)
    }
}
