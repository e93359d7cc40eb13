/*
 * Builds the PAGE_LOADING task property, using a default PageMonitor when no config is given. Each
 * getTask call creates a new PageLoadingTask that shares this property.
 */
package app.pageloading2

import app.ccms.MonitorConfig
import app.task3.MonitoredTask
import app.task3.TaskHolder
import app.task3.TaskProperty

class PageLoadingTaskFactory(
    toggleOn: Boolean,
    private val newMethod: Boolean,
    config: MonitorConfig.PageMonitor?
) : TaskHolder {
    override val property: TaskProperty = TaskProperty(
        "PAGE_LOADING",
        1,
        config ?: MonitorConfig.PageMonitor(),
        toggleOn,
        false
    )

    override fun getTask(): MonitoredTask = PageLoadingTask(property, newMethod)
}
