package area

import android.app.Activity
import android.graphics.Rect
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import app.ccms.MonitorConfig

/**
 * Walks an activity's view tree once and hands the visible views to each monitor's trackers,
 * then lets every monitor compute from what its trackers claimed.
 */
object LcpTraversalDownloadCollector {

    @MainThread
    fun collect(activity: Activity, force: Boolean, monitors: List<LcpMonitor>) {
        val decorView = activity.window?.decorView ?: return
        val collectors = monitors.map { ViewCollector(it) }
        if (collectors.isEmpty()) return
        val collectTime = SystemClock.uptimeMillis()
        // Edit texts are only watched when the config asks for it.
        val listenEditText = MonitorConfig.lcpMonitor?.listenEditTextChanged == true
        traverse(decorView, activity, collectors, listenEditText, Rect(), IntArray(2))
        collectors.forEach { it.collect(collectTime, force) }
    }

    private fun traverse(
        view: View,
        activity: Activity,
        collectors: List<ViewCollector>,
        listenEditText: Boolean,
        visibleRect: Rect,
        location: IntArray,
    ) {
        // Hidden or fully transparent subtrees draw nothing.
        if (view.visibility != View.VISIBLE || view.alpha <= 0F) return

        if (listenEditText) LcpEditTextTracker.track(view, activity)

        if (view.width > 0 && view.height > 0 && view.getGlobalVisibleRect(visibleRect)) {
            view.getLocationOnScreen(location)
            val withBackground = view is ViewGroup && view.background != null
            val viewInfo = ViewInfo(
                screenX = visibleRect.left.toFloat(),
                screenY = visibleRect.top.toFloat(),
                width = visibleRect.width(),
                height = visibleRect.height(),
                absoluteX = location[0],
                absoluteY = location[1],
                realWidth = view.width,
                realHeight = view.height,
                view = view,
                isViewGroupWithBackground = withBackground,
            )
            collectors.forEach { collector ->
                // The first tracker that claims the view records it.
                val tracked = collector.getCollectors().any { it.track(view) }
                if (tracked || withBackground) collector.addView(viewInfo)
            }
        }

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                view.getChildAt(i)?.let { traverse(it, activity, collectors, listenEditText, visibleRect, location) }
            }
        }
    }
}
