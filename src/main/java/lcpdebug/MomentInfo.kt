package lcpdebug

import android.graphics.RectF

/**
 * Debug view of one LCP moment: its time, area rate, and the view rectangles kept at each
 * filtering step (null when no debug info was recorded).
 */
data class MomentInfo(
    val time: Long,
    val areaRate: Int,
    val inSize: Int,
    val computeSize: Int,
    val inScreens: List<RectF>?,
    val computeAreas: List<RectF>?,
)
