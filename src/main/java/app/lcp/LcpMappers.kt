/*
 * Extension functions that turn LCP moments and sequences into the debug MomentInfo and
 * SequenceInfo types. Absent debug info gives zero counts and null rect lists.
 */
package app.lcp

import android.graphics.RectF
import area.ViewInfo
import lcpdebug.MomentInfo
import lcpdebug.SequenceInfo

fun LcpMoment.toMomentInfo(): MomentInfo = MomentInfo(
    time = getTime(),
    areaRate = getAreaRateInternal(),
    inSize = getDebugInfo()?.getInScreens()?.size ?: 0,
    computeSize = getDebugInfo()?.getComputeAreas()?.size ?: 0,
    inScreens = getDebugInfo()?.getInScreens()?.toRects(),
    computeAreas = getDebugInfo()?.getComputeAreas()?.toRects()
)

fun MomentSequence.toSequenceInfo(): SequenceInfo = SequenceInfo(
    moments = getMoments().map { it.toMomentInfo() },
    lcpStartTime = getLcpStartTime(),
    lcpTimeIndex = getLcpTimeIndex()
)

/**
 * Converts width and height into right and bottom edges, so left 10 with width 50 gives right 60.
 */
fun List<ViewInfo>.toRects(): List<RectF> = map { RectF(it.left, it.top, it.left + it.width, it.top + it.height) }
