package com.dalveren.luban.common.lcp

import android.app.Activity
import app.async.LuBanDispatchers
import app.async.SafeGlobalScope
import area.AreaCalculator
import area.ScreenMetrics
import area.ViewInfo
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * Shared helpers of the LCP computation.
 */
object LcpHelper {

    /**
     * A forced computation runs at once on the calling thread, so its result is in place before
     * the caller goes on (e.g. before a report); others run on the compute pool.
     */
    fun runInThread(force: Boolean, block: () -> Unit) {
        if (force) {
            block()
        } else {
            SafeGlobalScope.launch(LuBanDispatchers.computeDispatcher) { block() }
        }
    }

    /**
     * Area of the union of the views' on-screen rectangles, so overlapping parts count once.
     */
    fun computeArea(views: List<ViewInfo>): Int {
        val rects = ArrayList<IntArray>()
        views.forEach {
            val rect = it.getScreenRect()
            if (rect[2] > rect[0] && rect[3] > rect[1]) rects.add(rect)
        }
        if (rects.isEmpty()) return 0
        return AreaCalculator.computeArea(rects)
    }

    /**
     * Sum of the views' on-screen areas, overlaps counted again, capped at the screen area.
     */
    fun computeCombinedArea(views: List<ViewInfo>): Int {
        var total = 0L
        views.forEach {
            val rect = it.getScreenRect()
            if (rect[2] > rect[0] && rect[3] > rect[1]) {
                total += (rect[2] - rect[0]).toLong() * (rect[3] - rect[1])
            }
        }
        return minOf(total, ScreenMetrics.getScreenArea().toLong()).toInt()
    }

    /**
     * Id of one visit of a page: the same page in the same activity instance always gets the same
     * id, so reports about that visit can be joined.
     */
    fun getPageUUID(pageId: String, activity: Activity): String =
        UUID.nameUUIDFromBytes("$pageId#${activity.hashCode()}".toByteArray()).toString()
}
