package com.dalveren.apm.memory.ceiling

import android.os.Debug
import app.memory.MemoryCeilingConfig
import app.module.ExtendedLifecycle
import app.module.ModuleInstaller
import app.module.TaskFactory
import app.module.TaskProperty
import com.dalveren.android.spear.SpearImpl
import com.dalveren.apm.base.api.ceiling.MemoryCeilingApi
import com.dalveren.apm.base.api.module.DispatchType
import listenerregistry.ListenerRegistry
import normezo.ApmPollingTask
import normezo.report
import sdk.ApmSdk

/**
 * The "memory_ceiling" module: every repeat interval of its config, the Java heap in use is
 * compared with the heap limit; at or above the config's threshold (a fraction, 0.8 when none is
 * set) the usage is reported.
 */
@SpearImpl
class MemoryCeilingModule : MemoryCeilingApi, ModuleInstaller {

    override var lowMemoryObserver = ListenerRegistry<Any?>()

    override fun install() {
    }

    override fun taskFactory(): TaskFactory = object : TaskFactory {
        override val property = TaskProperty("memory_ceiling", DispatchType.IO)

        override fun createTask(): ExtendedLifecycle = CeilingTask(property)
    }

    private class CeilingTask(property: TaskProperty) : ApmPollingTask(property) {
        override suspend fun poll() {
            val runtime = Runtime.getRuntime()
            val used = runtime.totalMemory() - runtime.freeMemory()
            val rate = used.toDouble() / runtime.maxMemory()
            val threshold = ApmSdk.config.taskConfig?.get(property.name)?.threshold?.takeIf { it > 0f } ?: 0.8f
            if (rate < threshold) {
                return
            }
            report(MemoryCeilingConfig().apply {
                level = 1
                javaHeapLimit = runtime.maxMemory()
                nativeHeapLimit = Debug.getNativeHeapAllocatedSize()
                totalLimit = used
                this.threshold = rate
            })
        }
    }
}
