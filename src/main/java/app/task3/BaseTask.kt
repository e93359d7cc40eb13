/*
 * Base for monitor tasks: it holds the task's property, reports a sample rate and routes its
 * lifecycle hooks to MonitoredTask's defaults.
 */
package app.task3

import app.apm.toggle.ApmToggles
import app.ccms.SampleConfig
import app.ixderia.SampledByDaysUtils

abstract class BaseTask(propertyArg: TaskProperty) : MonitoredTask {

  override val property: TaskProperty = propertyArg

  open val dispatchTag: Int = -1

  override suspend fun onStart() {
    super<MonitoredTask>.onStart()
  }

  override suspend fun onStop() {
    super<MonitoredTask>.onStop()
  }

  override suspend fun run() {
    super<MonitoredTask>.run()
  }

  /**
   * The checks run in order. A task started by a dependency gets 0. Next comes the day-sampled
   * answer of 0 or 100. With session sampling on, the result is the top of that name's scale
   * (1000, 10000 or 100). So a SampleConfig rate is returned only when session sampling is off.
   */
  fun getSampleRate(): Int {
    return if (property.startByDependTask) {
      0
    } else {
      if (
          ApmToggles.isSampledByDays() &&
              !SampledByDaysUtils.isFirstLaunchToday() &&
              property.daysSample) {
        if (!SampledByDaysUtils.isSampledByDays(property)) 0 else 100
      } else if (property.sessionSample) {
        when (property.name) {
          "NON_FATAL",
          "HTTP" -> 1000

          "FRAME_GRAPH" -> 10000

          else -> 100
        }
      } else if (property.config is SampleConfig) {
        (property.config as SampleConfig).sampleRate
      } else {
        getDefaultSampleRate()
      }
    }
  }

  open fun getDefaultSampleRate() = 0
}
