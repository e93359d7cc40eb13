/*
 * Supplies ZallaTec2Task instances built around one TaskProperty named RN_CRASH2, using a default
 * ZallaTec2Monitor when no config is given.
 */
package app.zallatec

import app.ccms.MonitorConfig
import app.sampling.SamplingPolicy
import app.task3.BaseTask
import app.task3.TaskHolder
import app.task3.TaskProperty

class ZallaTec2TaskFactory(
    toggleOn: Boolean,
    config: MonitorConfig.ZallaTec2Monitor?
) : TaskHolder {

    private val taskProperty = TaskProperty(
        "RN_CRASH2",
        1,
        config ?: MonitorConfig.ZallaTec2Monitor(),
        toggleOn,
        useRemote = false,
        updateAttributeValue = true,
        sampleRate = SamplingPolicy.sample((config ?: MonitorConfig.ZallaTec2Monitor()).sampleRate),
    )

    /**
     * Each call creates a new task, but all of them share the same taskProperty.
     */
    override fun getTask(): BaseTask = ZallaTec2Task(property)

    override val property: TaskProperty
        get() = taskProperty

}
