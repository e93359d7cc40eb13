package fpscore

import android.app.Activity
import android.view.MotionEvent
import dalvorix.PageTrackable
import dalvorix.PageTrackerBootstrap

/**
 * An FPS monitor of a page or a scenario: starts its frame monitor when the page is shown and,
 * when it is hidden, stops it and reports what it measured (reportInfo), unless its auto upload is
 * disabled.
 */
abstract class FpsMonitor(protected val name: String) {

    @Volatile
    private var disableAutoUpload = false

    fun setDisableAutoUpload(disable: Boolean) {
        disableAutoUpload = disable
    }

    abstract fun getMonitor(): BaseMonitor

    abstract fun reportInfo(pageId: String, fromPage: String, scenario: String, frameInfo: FrameInfo?)

    open fun startMonitor(activity: Activity?, scenario: String? = null, isMonitorTouch: Boolean = false): Boolean =
        getMonitor().startMonitor(activity, scenario, isMonitorTouch)

    /** Reports only a monitor that was running. */
    open fun stopMonitor(activity: Activity?, dalvoRix: PageTrackable? = null, scenario: String? = null, fromPage: String = ""): Boolean {
        val monitor = getMonitor()
        if (!monitor.stopMonitor(activity, scenario)) return false
        val pageId = dalvoRix?.dalvoRixInfo?.pageId
            ?: activity?.let { PageTrackerBootstrap.getTracker().getActivityPageId(it) }
            ?: ""
        if (!disableAutoUpload) reportInfo(pageId, fromPage, scenario ?: "", monitor.frameInfo())
        return true
    }

    /** A base activity's touches tell when it scrolls. */
    fun onPageShown(activity: Activity, isBaseActivity: Boolean = false): Boolean =
        startMonitor(activity, null, isBaseActivity)

    fun onPageHidden(activity: Activity, dalvoRix: PageTrackable? = null): Boolean =
        stopMonitor(activity, dalvoRix, null, PageTrackerBootstrap.getTracker().sourcePageId)

    fun onTouchEvent(activity: Activity, ev: MotionEvent?) {
        getMonitor().onTouchEvent(ev)
    }
}
