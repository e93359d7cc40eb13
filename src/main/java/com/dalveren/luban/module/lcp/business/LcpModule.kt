package com.dalveren.luban.module.lcp.business

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import app.apm.toggle.ApmToggles
import app.ccms.MonitorConfig
import app.task3.TaskHolder
import com.dalveren.luban.api.lcp.LcpModuleApi
import dalvorix.PageTrackable
import lcp.LcpTask
import lcp.LcpTaskFactory
import scheduler.TaskScheduler
import sequence.SequenceDebugInfo
import task.TaskModule

/**
 * The LCP module: while the LCP toggle is on, its task measures each opened page (and its tabs)
 * from creation until the user's first input, its pause or its stop, and reports the result.
 * Calls reach the running task; without it (toggle off, not sampled) they do nothing.
 */
class LcpModule : LcpModuleApi, TaskModule {

    private val task: LcpTask?
        get() = TaskScheduler.findTask("LCP") as? LcpTask

    override fun taskFactory(): TaskHolder = LcpTaskFactory(ApmToggles.isLcpOn(), MonitorConfig.lcpMonitor)

    override fun getSequenceDebugInfo(actHashCode: Int): SequenceDebugInfo = SequenceDebugInfo()

    override fun onTabShow(view: View, dalvoRix: PageTrackable, shouldBeLcp: Boolean) {
        task?.onTabShow(view, dalvoRix, shouldBeLcp)
    }

    override fun onTabHide(view: View, dalvoRix: PageTrackable) {
        task?.onTabHide(view, dalvoRix)
    }

    /** The task's report status of the top page (1 not yet reported, 0 reported, -1 none) is YES, NO or UNKNOWN. */
    override fun isInPageLoading(): Int = task?.getReportStatus() ?: LcpModuleApi.UNKNOWN

    override fun onActivityNewIntent(activity: Activity, intent: Intent) {
        task?.onActivityNewIntent(activity)
    }

    /** The page was reported when it stopped; a restart measures nothing new. */
    override fun onActivityRestart(activity: Activity) {
    }

    // The user's first input ends the page's loading: the page is reported then.
    override fun dispatchKeyEvent(activity: Activity, event: KeyEvent?) {
        task?.reportActivity(activity)
    }

    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent?) {
        task?.reportActivity(activity)
    }

    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent?) {
        task?.reportActivity(activity)
    }
}
