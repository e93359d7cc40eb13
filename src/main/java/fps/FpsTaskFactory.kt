/*
 * Builds FPS tasks: it makes one TaskProperty named "FPS" from the toggle and config, using a
 * default UiMonitor when config is null, and passes that property to every FpsTask it creates.
 */
package fps

import app.ccms.MonitorConfig.UiMonitor
import app.task3.MonitoredTask
import app.task3.TaskHolder
import app.task3.TaskProperty

class FpsTaskFactory(
    toggleOn: Boolean,
    config: UiMonitor?
) : TaskHolder {
    override val property: TaskProperty

    init {
        property = TaskProperty(
            "FPS",
            2,
            config ?: UiMonitor(),
            toggleOn,
            false
        )
    }

    /**
     * Every call builds a new FpsTask that shares this property.
     */
    override fun getTask(): MonitoredTask = FpsTask(property)
}
