/*
 * Provides a task holder whose property falls back to a default monitor config when none is given,
 * and builds a Launch2Task from it.
 */
package luban.launch2

import app.ccms.MonitorConfig
import app.task3.MonitoredTask
import app.task3.TaskHolder
import app.task3.TaskProperty

class Launch2Provider(
  toggleOn: Boolean,
  config: MonitorConfig.Launch2Monitor?,
) : TaskHolder {
  override val property = TaskProperty(
    "LAUNCH2",
    2,
    config ?: MonitorConfig.Launch2Monitor(),
    toggleOn,
    false
  )

  override fun getTask(): MonitoredTask = Launch2Task(property)
}
