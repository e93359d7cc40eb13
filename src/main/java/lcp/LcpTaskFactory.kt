/*
 * Supplies a fixed TaskProperty named "LCP" that depends on "FullLoad" and defaults to an empty
 * LcpMonitor config.
 */
package lcp

import app.task3.MonitoredTask
import app.task3.TaskHolder
import app.task3.TaskProperty
import app.ccms.MonitorConfig

class LcpTaskFactory(toggleOn: Boolean, config: MonitorConfig.LcpMonitor?) : TaskHolder {
    override val property = TaskProperty(
        "LCP",
        2,
        config ?: MonitorConfig.LcpMonitor(),
        toggleOn,
        false,
        dependTasks = listOf("FullLoad")
    )

    /**
     * Each call builds a new LcpTask.
     */
    override fun getTask(): MonitoredTask = LcpTask(property)
}
