package face

import android.graphics.PointF

/**
 * A face landmark: its type (0 mouth bottom ... 11 mouth right, as face detectors number them)
 * and its position in the frame.
 */
data class LandmarkPoint(val type: Int, val position: PointF)
