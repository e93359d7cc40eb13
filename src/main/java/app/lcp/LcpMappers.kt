/*
 * Converts LCP moments and sequences into the MomentInfo and SequenceInfo debug models. A moment
 * without debug info gets sizes of 0 and null rect lists.
 */
package app.lcp

import android.graphics.RectF
import area.ViewInfo
import lcpdebug.MomentInfo
import lcpdebug.SequenceInfo

fun LcpMoment.toMomentInfo(): MomentInfo = MomentInfo(
    time = time,
    areaRate = areaRateInternal,
    inSize = debugInfo?.inScreens?.size ?: 0,
    computeSize = debugInfo?.computeAreas?.size ?: 0,
    inScreens = debugInfo?.inScreens?.toRects(),
    computeAreas = debugInfo?.computeAreas?.toRects()
)

fun MomentSequence.toSequenceInfo(): SequenceInfo = SequenceInfo(
    moments = getMoments().map { it.toMomentInfo() },
    lcpStartTime = getLcpStartTime(),
    lcpTimeIndex = getLcpTimeIndex()
)

/**
 * Each rect runs from (screenX, screenY) to (screenX + width, screenY + height); for example, x 10
 * with width 50 spans 10..60.
 */
fun List<ViewInfo>.toRects(): List<RectF> = map { RectF(it.screenX, it.screenY, it.screenX + it.width, it.screenY + it.height) }
