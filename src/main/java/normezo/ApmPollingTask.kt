package normezo

import app.module.TaskProperty
import app.polling.PollingTask
import sdk.ApmSdk

/**
 * An APM task polled while its module is enabled, at its task config's repeat interval (60 s when
 * none is set); it starts without delay unless a subclass says otherwise.
 */
abstract class ApmPollingTask(property: TaskProperty) : ApmBaseTask(property), PollingTask {
    override fun isActive(): Boolean = ApmSdk.isEnabled(property.name)

    override fun isDelayed(): Boolean = false

    override fun delayMillis(): Long =
        ApmSdk.config.taskConfig?.get(property.name)?.repeatIntervalStr?.toLongOrNull() ?: 60000L
}
