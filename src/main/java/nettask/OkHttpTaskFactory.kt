package nettask

import app.buffer.EventBuffer
import app.module.ExtendedLifecycle
import app.module.TaskFactory
import app.module.TaskProperty
import app.polling.PollingTask
import com.dalveren.apm.base.api.module.DispatchType
import normezo.ApmBaseTask
import normezo.report
import sdk.ApmSdk

/**
 * The "okhttp" task: every repeat interval of its config, the requests captured since the last
 * pass go to the reporter as one batch.
 */
class OkHttpTaskFactory : TaskFactory {
    override val property = TaskProperty("okhttp", DispatchType.IO)

    override fun createTask(): ExtendedLifecycle = OkHttpTask(property)

    private class OkHttpTask(property: TaskProperty) : ApmBaseTask(property), PollingTask {
        override fun isActive(): Boolean = ApmSdk.isEnabled(property.name)

        override fun isDelayed(): Boolean = false

        override fun delayMillis(): Long =
            ApmSdk.config.taskConfig?.get(property.name)?.repeatIntervalStr?.toLongOrNull() ?: 60000L

        override suspend fun poll() {
            EventBuffer.drain()?.let { report(it) }
        }
    }
}
