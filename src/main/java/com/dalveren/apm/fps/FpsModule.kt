package com.dalveren.apm.fps

import app.fps.FpsInfo2
import app.fps.FpsReport
import app.framecallback.BaseFrameCallBack
import app.framecallback.FrameCallbackMgr
import app.module.ExtendedLifecycle
import app.module.ModuleInstaller
import app.module.TaskFactory
import app.module.TaskProperty
import com.dalveren.android.spear.SpearImpl
import com.dalveren.apm.base.api.fps.FpsApi
import com.dalveren.apm.base.api.module.DispatchType
import fps.smooth.FrameDropCounter
import lifecycle.LifecycleManager
import normezo.ApmPollingTask
import normezo.report
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The "fps" module: once its task runs, every frame of the main thread's Choreographer loop
 * (FrameCallbackMgr) is counted for the current page (the last and the resumed page of the
 * lifecycle manager): frame time, frames dropped (whole 60 Hz intervals missed), the time of
 * frames that dropped three or more (FrameDropCounter), and the frame's drop count in block_range
 * (8 and more in the last bucket). Every repeat interval of its config the pages counted since the
 * last pass go up as one batch.
 */
@SpearImpl
class FpsModule : FpsApi, ModuleInstaller {

    override fun install() {
    }

    override fun taskFactory(): TaskFactory = object : TaskFactory {
        override val property = TaskProperty("fps", DispatchType.IO)

        override fun createTask(): ExtendedLifecycle = FpsTask(property)
    }

    private class PageFrames(val info: FpsInfo2) : FrameDropCounter()

    private class FpsTask(property: TaskProperty) : ApmPollingTask(property), BaseFrameCallBack {
        private val observing = AtomicBoolean(false)
        private var pages = LinkedHashMap<String, PageFrames>()
        private var lastFrameNanos = 0L

        /** The first pass runs at once and starts counting frames. */
        override fun isDelayed(): Boolean = true

        override fun onFrame(frameTimeNanos: Long) {
            val last = lastFrameNanos
            lastFrameNanos = frameTimeNanos
            if (last == 0L || frameTimeNanos <= last) return
            val frameNs = frameTimeNanos - last
            val dropped = (frameNs / FRAME_INTERVAL_NS - 1).coerceAtLeast(0)
            val lastPage = LifecycleManager.pausedPageName
            val currentPage = LifecycleManager.resumedPageName
            synchronized(this) {
                val page = pages.getOrPut("$lastPage>$currentPage") {
                    PageFrames(FpsInfo2(lastPage, currentPage, null)).apply { start() }
                }
                page.onFrame(frameNs, dropped.toInt(), frameTimeNanos, false)
                page.info.frameCostNs += frameNs
                page.info.dropCount += dropped
                page.info.dropCostNs = page.dropNs
                page.info.blockRange?.let { it[dropped.coerceAtMost(8L).toInt()]++ }
            }
        }

        override suspend fun poll() {
            if (observing.compareAndSet(false, true)) {
                FrameCallbackMgr.addCallback(this)
            }
            val counted = synchronized(this) {
                pages.values.also { pages = LinkedHashMap() }
            }
            if (counted.isNotEmpty()) {
                report(FpsReport().apply { counted.forEach { fpsInfos.add(it.info) } })
            }
        }
    }

    private companion object {
        const val FRAME_INTERVAL_NS = 16_666_667L
    }
}
