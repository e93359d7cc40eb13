package app.pageloading2.detect

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * What one page's screenshot detection needs: the page, the main-colour share that makes a
 * screenshot blank, the method (whole band, or a grid of cells of which at least miniValidCount
 * must be below the share) and the grid's size.
 */
data class DetectParam(
    val activityRef: WeakReference<Activity>,
    val mainColorThreshold: Double,
    val isNewMethod: Boolean,
    val widthSegCount: Int,
    val heightSegCount: Int,
    val miniValidCount: Int,
)
