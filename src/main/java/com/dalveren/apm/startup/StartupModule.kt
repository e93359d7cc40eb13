/*
 * Measures one launch. install records the process start time. Registration with
 * ActivityLifecycleManager then feeds activity callbacks. The first activity whose create begins
 * is remembered, and its create, start and resume begin and end times fill a shared LaunchContent.
 * The first window focus after that stamps the end and reports the content once, after which
 * further callbacks change nothing.
 */
package com.dalveren.apm.startup

import android.app.Activity
import android.content.Intent
import android.os.Process
import app.apm.activity.ActivityLifecycleListener
import app.apm.activity.ActivityObserver
import app.module.ExtendedLifecycle
import app.module.ModuleInstaller
import app.module.TaskFactory
import app.module.TaskProperty
import com.dalveren.android.spear.SpearImpl
import com.dalveren.apm.base.api.module.DispatchType
import com.dalveren.apm.base.api.startup.LaunchMode
import com.dalveren.apm.core.activity.ActivityLifecycleManager
import normezo.ApmBaseTask
import normezo.report
import startup.LaunchContent
import startup.StartupApi
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The "startup" module: times this process's launch, from the process start to the first
 * activity's window focus (with that activity's create/start/resume times), and reports it once.
 */
@SpearImpl
class StartupModule : StartupApi, ModuleInstaller, ActivityLifecycleListener {

    /**
     * Filled in place by install and the callbacks, and passed to report as it is.
     */
    private val content = LaunchContent()
    /**
     * Set once, by compareAndSet at the first focus; after that no activity becomes first and no
     * second report is sent.
     */
    private val reported = AtomicBoolean(false)
    /**
     * The activity whose timings are recorded; null until the first create begins.
     */
    private var first: Activity? = null

    /**
     * Only an ActivityLifecycleManager gets this module registered; any other observer type is
     * ignored without error.
     */
    override fun beginRegister(observer: ActivityObserver) {
        (observer as? ActivityLifecycleManager)?.register(this)
    }

    override fun install() {
        // Stored as the enum's ordinal, so COLD_LAUNCH gives 1 (INIT is 0).
        content.launchType = LaunchMode.COLD_LAUNCH.ordinal
        // The elapsed-realtime clock reading taken when this process started.
        content.appAttachBegin = Process.getStartElapsedRealtime()
    }

    override fun taskFactory(): TaskFactory = object : TaskFactory {
        override val property = TaskProperty("startup", DispatchType.IO)

        // The task adds nothing; all measuring happens in the listener callbacks.
        override fun createTask(): ExtendedLifecycle = object : ApmBaseTask(property) {}
    }

    private fun firstActivity(activity: Activity, block: LaunchContent.() -> Unit) {
        // Callbacks for any activity other than first are dropped.
        if (first == activity) content.block()
    }

    override fun onActivityCreateBegin(activity: Activity, time: Long) {
        // Only the first create-begin before the report picks the activity; later activities are
        // ignored.
        if (first == null && !reported.get()) {
            first = activity
            content.activityName = activity.javaClass.name
            // True only when the launching intent's action is MAIN; a null intent gives false.
            content.isMainActivity = activity.intent?.action == Intent.ACTION_MAIN
            content.activityCreateBegin = time
        }
    }

    /** The first focus of the first activity ends the launch. */
    override fun onWindowFocusChanged(hasFocus: Boolean, time: Long) {
        // The callback carries no activity, so any focus gain after first is set ends the launch.
        // compareAndSet makes sure concurrent calls report only once.
        if (hasFocus && first != null && reported.compareAndSet(false, true)) {
            content.activityWindowFocus = time
            report(content)
        }
    }

    override fun onActivityCreateEnd(activity: Activity, time: Long) = firstActivity(activity) { activityCreateEnd = time }

    override fun onActivityStartBegin(activity: Activity, time: Long) = firstActivity(activity) { activityStartBegin = time }

    override fun onActivityStartEnd(activity: Activity, time: Long) = firstActivity(activity) { activityStartEnd = time }

    override fun onActivityResumeBegin(activity: Activity, time: Long) = firstActivity(activity) { activityResumeBegin = time }

    override fun onActivityResumeEnd(activity: Activity, time: Long) = firstActivity(activity) { activityResumeEnd = time }

    /**
     * The remaining callbacks take no part in the launch measurement.
     */
    override fun onActivityFirstDraw(activity: Activity, time: Long) {
    }

    override fun onActivityResumed(activity: Activity, time: Long) {
    }

    override fun onActivityPaused(activity: Activity, time: Long) {
    }

    override fun onActivityStopped(activity: Activity, time: Long) {
    }

    override fun onCustomizedActivityEnd(time: Long) {
    }

    override fun onBackground(activity: Activity) {
    }
}
