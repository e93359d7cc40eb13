/*
 * Draws rounded L-shaped marks at the four corners of a rectangle. drawCorners clamps the arm
 * lengths to the rectangle's size, and each corner routine paints two bars of the given thickness
 * plus a quarter pie of radius equal to that thickness, which rounds the outer corner square. A
 * Rect made once per drawCorners call and the caller's RectF are reused by all four corners.
 */
package app.draw

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import kotlin.math.min

/**
 * 角标绘制工具
 * 负责绘制四个角的L形线段和圆角
 */
object CornerPainter {

    /**
     * 绘制四个角的角标
     * @param canvas Canvas 实例
     * @param paint Paint 实例（需要先设置好颜色和样式）
     * @param arcRect 复用的弧形矩形对象
     * @param drawnRectangle 选中区域矩形
     * @param oriHelperLength 辅助线长度上限
     * @param helperThickness 角标线段厚度，同时作为圆角半径
     */
    fun drawCorners(
        canvas: Canvas,
        paint: Paint,
        arcRect: RectF,
        drawnRectangle: Rect,
        oriHelperLength: Int, 
        helperThickness: Int
    ) {
        val left = drawnRectangle.left
        val top = drawnRectangle.top
        val right = drawnRectangle.right
        val bottom = drawnRectangle.bottom
        // Shared by the four corner calls; each resets it with set before every drawRect, so the
        // calls' order does not matter.
        val rect = Rect()
        // 约束角标长度，避免边较短时相邻角标重叠
        val halfWidth = (right - left) shr 1
        val halfHeight = (bottom - top) shr 1
        // A drawn arm reaches helperLength plus thickness from its corner, so capping it at half
        // the side minus thickness keeps opposite marks apart. Example: a 100x40 rectangle with
        // oriHelperLength 30 and thickness 4 gives halfWidth 50 → 30 and halfHeight 20 → 16, so
        // each vertical arm spans 20 pixels and the top and bottom marks meet exactly at the
        // middle.
        val clampedHorizontal = min(oriHelperLength, halfWidth - helperThickness)
        val clampedVertical = min(oriHelperLength, halfHeight - helperThickness)
        // Index 0 is the horizontal arm length and index 1 the vertical; every corner routine
        // reads them in that order.
        val helperLength = arrayOf(clampedHorizontal, clampedVertical)
        
        // 绘制四个角
        drawTopLeftCorner(
            canvas,
            paint,
            rect,
            arcRect,
            left,
            top,
            helperLength,
            helperThickness
        )
        drawTopRightCorner(
            canvas,
            paint,
            rect,
            arcRect,
            right,
            top,
            helperLength,
            helperThickness
        )
        drawBottomLeftCorner(
            canvas,
            paint,
            rect,
            arcRect,
            left,
            bottom,
            helperLength,
            helperThickness
        )
        drawBottomRightCorner(
            canvas,
            paint,
            rect,
            arcRect,
            right,
            bottom,
            helperLength,
            helperThickness
        )
    }

    fun setOvalBounds(
        oval: RectF,
        centerX: Int,
        centerY: Int,
        radius: Int
    ) {
        oval.set(
            centerX - radius.toFloat(),
            centerY - radius.toFloat(),
            centerX + radius.toFloat(),
            centerY + radius.toFloat()
        )
    }

    fun drawTopLeftCorner(
        canvas: Canvas,
        paint: Paint,
        rect: Rect,
        oval: RectF,
        left: Int,
        top: Int,
        helperLength: Array<Int>,
        helperThickness: Int
    ) {
        // 水平线段（从岔口向右延伸）
        val h = helperLength[0]
        val v = helperLength[1]

        val startX = left + helperThickness
        val startY = top + helperThickness  // 岔口：oval 的圆心
        // The horizontal bar starts past the corner square and runs h further along the top edge;
        // the vertical bar below does the same down the left edge.
        rect.set(startX, top, left + h + helperThickness, startY)
        canvas.drawRect(rect, paint)

        // 垂直线段（从岔口向下延伸）
        rect.set(left, startY, startX, top + v + helperThickness)
        canvas.drawRect(rect, paint)

        setOvalBounds(oval, startX, startY, helperThickness)
        // Angles run clockwise from 3 o'clock, so sweeping 180→270 fills the upper-left quarter,
        // the one square neither bar covers, with a rounded outer edge.
        canvas.drawArc(oval, 180f, 90f, true, paint)
    }

    fun drawTopRightCorner(
        canvas: Canvas,
        paint: Paint,
        rect: Rect,
        oval: RectF,
        right: Int,
        top: Int,
        helperLength: Array<Int>,
        helperThickness: Int
    ) {
        val h = helperLength[0]
        val v = helperLength[1]

        // Mirrors the top-left layout: the horizontal bar stops at right minus thickness and the
        // 270→360 pie rounds the upper-right square.
        val startX = right - h - helperThickness
        val startY = top + helperThickness

        rect.set(startX, top, right - helperThickness, startY)
        canvas.drawRect(rect, paint)

        rect.set(right - helperThickness, startY, right, top + v + helperThickness)
        canvas.drawRect(rect, paint)
        setOvalBounds(oval, right - helperThickness, startY, helperThickness)
        canvas.drawArc(oval, 270f, 90f, true, paint)
    }

    fun drawBottomLeftCorner(
        canvas: Canvas,
        paint: Paint,
        rect: Rect,
        oval: RectF,
        left: Int,
        bottom: Int,
        helperLength: Array<Int>,
        helperThickness: Int
    ) {
        val h = helperLength[0]
        val v = helperLength[1]
        val startX = left + helperThickness
        val startY = bottom - helperThickness

        // Here the vertical bar ends at bottom minus thickness and the horizontal bar lies along
        // the bottom edge; the 90→180 pie rounds the lower-left square.
        rect.set(left, bottom - v - helperThickness, startX, startY)
        canvas.drawRect(rect, paint)

        rect.set(startX, bottom - helperThickness, left + h + helperThickness, bottom)
        canvas.drawRect(rect, paint)

        setOvalBounds(oval, startX, bottom - helperThickness, helperThickness)
        canvas.drawArc(oval, 90f, 90f, true, paint)
    }

    fun drawBottomRightCorner(
        canvas: Canvas,
        paint: Paint,
        rect: Rect,
        oval: RectF,
        right: Int,
        bottom: Int,
        helperLength: Array<Int>,
        helperThickness: Int
    ) {
        val h = helperLength[0]
        val v = helperLength[1]
        val startX = right - helperThickness

        // Same layout mirrored to the lower right, rounded by the 0→90 pie.
        rect.set(startX, bottom - v - helperThickness, right, bottom - helperThickness)
        canvas.drawRect(rect, paint)

        rect.set(right - h - helperThickness, bottom - helperThickness, startX, bottom)
        canvas.drawRect(rect, paint)

        setOvalBounds(oval, startX, bottom - helperThickness, helperThickness)
        canvas.drawArc(oval, 0f, 90f, true, paint)
    }
}
