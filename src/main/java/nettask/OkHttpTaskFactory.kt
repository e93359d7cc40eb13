package nettask

import app.buffer.EventBuffer
import app.module.ExtendedLifecycle
import app.module.TaskFactory
import app.module.TaskProperty
import com.dalveren.apm.base.api.module.DispatchType
import normezo.ApmPollingTask
import normezo.report

/**
 * The "okhttp" task: every repeat interval of its config, the requests captured since the last
 * pass go to the reporter as one batch.
 */
class OkHttpTaskFactory : TaskFactory {
    override val property = TaskProperty("okhttp", DispatchType.IO)

    override fun createTask(): ExtendedLifecycle = OkHttpTask(property)

    private class OkHttpTask(property: TaskProperty) : ApmPollingTask(property) {
        override suspend fun poll() {
            EventBuffer.drain()?.let { report(it) }
        }
    }
}
