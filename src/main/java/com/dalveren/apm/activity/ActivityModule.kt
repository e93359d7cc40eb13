package com.dalveren.apm.activity

import android.app.Activity
import android.os.SystemClock
import app.apm.activity.ActivityBatch
import app.apm.activity.ActivityInfo
import app.apm.activity.ActivityLifecycleListener
import app.apm.activity.ActivityObserver
import app.module.ExtendedLifecycle
import app.module.ModuleInstaller
import app.module.TaskFactory
import app.module.TaskProperty
import com.dalveren.android.spear.SpearImpl
import com.dalveren.apm.base.api.activity.ActivityApi
import com.dalveren.apm.base.api.module.DispatchType
import com.dalveren.apm.core.activity.ActivityLifecycleManager
import normezo.ApmPollingTask
import normezo.report
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The "activity" module: records each activity's phase times from the lifecycle manager's
 * callbacks, and its task sends the pages recorded since the last pass as one batch every repeat
 * interval of its config.
 */
@SpearImpl
class ActivityModule : ActivityApi, ModuleInstaller, ActivityLifecycleListener {

    private val open = ConcurrentHashMap<Activity, ActivityInfo>()
    private val finished = ConcurrentLinkedQueue<ActivityInfo>()
    private val customized = ConcurrentHashMap<String, Long>()

    @Volatile
    private var current: ActivityInfo? = null

    override fun beginRegister(manager: ActivityObserver) {
        (manager as? ActivityLifecycleManager)?.register(this)
    }

    override fun customizedActivityEnd() {
        onCustomizedActivityEnd(SystemClock.elapsedRealtime())
    }

    override fun customizedBegin(msg: String) {
        customized[msg] = SystemClock.elapsedRealtime()
    }

    /** The time since customizedBegin(msg) goes into the current page's customized info. */
    override fun customizedEnd(msg: String) {
        val begin = customized.remove(msg) ?: return
        val info = current ?: return
        @Suppress("UNCHECKED_CAST")
        val map = (info.customizedInfo as? HashMap<String, Long>) ?: HashMap<String, Long>().also { info.customizedInfo = it }
        map[msg] = SystemClock.elapsedRealtime() - begin
    }

    override fun install() {
    }

    override fun taskFactory(): TaskFactory = ActivityTaskFactory(this)

    private fun record(activity: Activity, block: ActivityInfo.() -> Unit) {
        open[activity]?.block()
    }

    override fun onActivityCreateBegin(activity: Activity, time: Long) {
        val info = ActivityInfo().apply {
            currentPage = activity.javaClass.name
            createBeginTime = time
        }
        open[activity] = info
        current = info
    }

    override fun onWindowFocusChanged(hasFocus: Boolean, time: Long) {
        if (hasFocus) {
            current?.let { if (it.onWindowFocusTime == 0L) it.onWindowFocusTime = time }
        }
    }

    override fun onActivityCreateEnd(activity: Activity, time: Long) = record(activity) { createEndTime = time }

    override fun onActivityStartBegin(activity: Activity, time: Long) = record(activity) { startBeginTime = time }

    override fun onActivityStartEnd(activity: Activity, time: Long) = record(activity) { startEndTime = time }

    override fun onActivityResumeBegin(activity: Activity, time: Long) = record(activity) { resumeBeginTime = time }

    override fun onActivityResumeEnd(activity: Activity, time: Long) = record(activity) { resumeEndTime = time }

    override fun onActivityFirstDraw(activity: Activity, time: Long) = record(activity) {
        if (firstDrawTime == 0L) firstDrawTime = time
    }

    override fun onActivityResumed(activity: Activity, time: Long) {
        open[activity]?.let { current = it }
    }

    /** A page's record is complete when it is paused: it waits for the next batch. */
    override fun onActivityPaused(activity: Activity, time: Long) {
        open.remove(activity)?.let { finished.add(it) }
    }

    override fun onActivityStopped(activity: Activity, time: Long) {
    }

    override fun onCustomizedActivityEnd(time: Long) {
        current?.let { if (it.customizedActivityEnd == 0L) it.customizedActivityEnd = time }
    }

    override fun onBackground(activity: Activity) {
    }

    /** The pages recorded since the last call, as one batch (null when there are none). */
    fun drain(): ActivityBatch? {
        if (finished.isEmpty()) return null
        val batch = ActivityBatch()
        while (true) {
            batch.activityInfos.add(finished.poll() ?: break)
        }
        return batch
    }

    private class ActivityTaskFactory(private val module: ActivityModule) : TaskFactory {
        override val property = TaskProperty("activity", DispatchType.IO)

        override fun createTask(): ExtendedLifecycle = ActivityTask(property, module)
    }

    private class ActivityTask(property: TaskProperty, private val module: ActivityModule) :
        ApmPollingTask(property) {
        override suspend fun poll() {
            module.drain()?.let { report(it) }
        }
    }
}
