package app.looper

import app.ccms.MonitorConfig
import app.task3.MonitoredTask
import app.task3.TaskHolder
import app.task3.TaskProperty

class LooperTaskFactory(toggleOn: Boolean, config: MonitorConfig.LooperMonitor?) : TaskHolder {
    /**
     * A null config falls back to defaults so LooperTask's cast holds. "LOOPER" is the name
     * LooperDataCollector looks the task up by.
     */
    override val property: TaskProperty =
        TaskProperty("LOOPER", 2, config ?: MonitorConfig.LooperMonitor(), toggleOn, false)

    /**
     * Each call builds a new task, with fresh monitors and a fresh sampling draw.
     */
    override fun getTask(): MonitoredTask = LooperTask(property)
}
