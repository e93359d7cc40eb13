/*
 * Snapshot of a view's bounds in two forms: a screen form with a float origin and int width and
 * height, and an absolute form with int origin and real size. Each form can be returned as left,
 * top, right and bottom clipped to the ScreenMetrics screen size. Equality and hashing cover every
 * field, so collectors can drop duplicate snapshots.
 */
package area

import android.view.View
import kotlin.math.max
import kotlin.math.min

class ViewInfo(
    val screenX: Float,
    val screenY: Float,
    val width: Int,
    val height: Int,
    private val absoluteX: Int,
    private val absoluteY: Int,
    private val realWidth: Int,
    private val realHeight: Int,
    val view: View,
    val isViewGroupWithBackground: Boolean = false
) {

    /**
     * Clips the absolute bounds to the screen. For example, absoluteX −20 with realWidth 300 on a
     * 1080 wide screen gives left 0 and right 280. For a view wholly past an edge, right can end
     * up below left.
     */
    fun getAbsoluteRect(): IntArray {
        val left = max(0, absoluteX)
        val top = max(0, absoluteY)
        val right = min(ScreenMetrics.getScreenWidth(), absoluteX + realWidth)
        val bottom = min(ScreenMetrics.getScreenHeight(), absoluteY + realHeight)
        return intArrayOf(left, top, right, bottom)
    }

    /**
     * Same clipping as getScreenRect but keeps the fractional origin, e.g. screenX 10.7 with width
     * 100 gives 10.7 to 110.7.
     */
    fun getScreenRectF(): FloatArray {
        var left = screenX
        var top = screenY
        var right = screenX + width
        var bottom = screenY + height
        if (left < 0) left = 0F
        if (top < 0) top = 0F
        if (right > ScreenMetrics.getScreenWidth()) right = ScreenMetrics.getScreenWidth().toFloat()
        if (bottom > ScreenMetrics.getScreenHeight()) bottom = ScreenMetrics.getScreenHeight().toFloat()
        return floatArrayOf(left, top, right, bottom)
    }

    /**
     * Origins are truncated toward zero before clipping, so screenX 10.7 with width 100 gives left
     * 10 and right 110.
     */
    fun getScreenRect(): IntArray {
        val screenXInt = screenX.toInt()
        val screenYInt = screenY.toInt()
        val left = max(0, screenXInt)
        val top = max(0, screenYInt)
        val right = min(ScreenMetrics.getScreenWidth(), screenXInt + width)
        val bottom = min(ScreenMetrics.getScreenHeight(), screenYInt + height)
        return intArrayOf(left, top, right, bottom)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as ViewInfo

        // Floats are compared with compareTo, so NaN equals NaN while 0.0 and −0.0 differ, which
        // matches Float.hashCode.
        if (screenX.compareTo(other.screenX) != 0) return false
        if (screenY.compareTo(other.screenY) != 0) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (absoluteX != other.absoluteX) return false
        if (absoluteY != other.absoluteY) return false
        if (realWidth != other.realWidth) return false
        if (realHeight != other.realHeight) return false
        // View equality is identity unless the view class overrides equals.
        if (view != other.view) return false
        if (isViewGroupWithBackground != other.isViewGroupWithBackground) return false

        return true
    }

    override fun hashCode(): Int {
        var result = screenX.hashCode()
        result = 31 * result + screenY.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + absoluteX
        result = 31 * result + absoluteY
        result = 31 * result + realWidth
        result = 31 * result + realHeight
        result = 31 * result + view.hashCode()
        result = 31 * result + (if (isViewGroupWithBackground) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "(X: $screenX, Y: $screenY; Width: $width, Height: $height View:$view)"
    }

}
