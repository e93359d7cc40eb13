/*
 * Contract for a per-activity monitor: bind an activity, list the trackers to run, traverse views
 * for draw and layout passes, and collect the gathered views and banners at a given time.
 */
package area

import android.app.Activity
import com.dalveren.luban.common.lcp.TraversalStatus
import lcp.tracker.ViewTracker

interface LcpMonitor {

    fun bindActivity(activity: Activity)

    fun listCollectors(): List<ViewTracker>

    fun traverse(draw: Boolean, layout: Boolean): TraversalStatus

    fun collect(
        viewList: MutableList<ViewInfo>,
        collector: MutableList<out ViewTracker>,
        banners: MutableList<ViewInfo>,
        collectedTime: Long,
        force: Boolean,
    )

    fun getLastCollectTime(): Long
}
