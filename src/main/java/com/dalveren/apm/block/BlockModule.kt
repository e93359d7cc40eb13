package com.dalveren.apm.block

import android.os.Looper
import app.belvaren.BlockInfo2
import app.module.ExtendedLifecycle
import app.module.ModuleInstaller
import app.module.TaskFactory
import app.module.TaskProperty
import apm.looper.LooperMonitor
import com.dalveren.android.spear.SpearImpl
import com.dalveren.apm.base.api.block.BlockApi
import com.dalveren.apm.base.api.module.DispatchType
import listenerregistry.ListenerRegistry
import normezo.ApmPollingTask
import normezo.report

/**
 * The "block" module: the looper monitor that the APM start attaches to the main looper keeps the
 * slow messages (over 200 ms) it records; every repeat interval of its config, the task reports
 * each one recorded since the last pass as a block with its duration.
 */
@SpearImpl
class BlockModule : BlockApi, ModuleInstaller {

    override val blockObserver: ListenerRegistry<Any?> = ListenerRegistry()

    @Volatile
    private var reportedUntil = 0L

    override fun install() {
    }

    override fun taskFactory(): TaskFactory = object : TaskFactory {
        override val property = TaskProperty("block", DispatchType.IO)

        override fun createTask(): ExtendedLifecycle = BlockTask(property, this@BlockModule)
    }

    /** The main looper's slow messages that started after the last one reported. */
    fun drain(): List<BlockInfo2> {
        val tracer = LooperMonitor.recorders[Looper.getMainLooper().thread.id] ?: return emptyList()
        val blocks = tracer.recentHistory.filter { it.occurTime > reportedUntil }
        blocks.lastOrNull()?.let { reportedUntil = it.occurTime }
        return blocks.map { BlockInfo2().apply { duration = it.wallTime } }
    }

    private class BlockTask(property: TaskProperty, private val module: BlockModule) :
        ApmPollingTask(property) {
        override suspend fun poll() {
            module.drain().forEach { report(it) }
        }
    }
}
