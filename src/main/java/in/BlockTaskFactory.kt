package `in`

import app.ccms.MonitorConfig
import app.sampling.SamplingPolicy
import app.task3.MonitoredTask
import app.task3.TaskHolder
import app.task3.TaskProperty

internal class BlockTaskFactory(
  toggleOn: Boolean,
  config: MonitorConfig.BelvaRen?
) :
    TaskHolder {

  /**
   * A null config becomes a default BelvaRen. Attribute sampling is decided once here and
   * shared by every task this factory creates.
   */
  override val property: TaskProperty = TaskProperty(
      name = "BLOCK",
      dispatchThreadTag = 3,
      config = config ?: MonitorConfig.BelvaRen(),
      toggleOn = toggleOn,
      autoFinish = false,
      isAttributesSampled = SamplingPolicy.shouldSample((config ?: MonitorConfig.BelvaRen()).attributeSampleRate)
  )

  override fun getTask(): MonitoredTask = BlockTask(property)
}
