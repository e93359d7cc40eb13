package app.draw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import app.selectionbox.SelectionBox

/**
 * 图标绘制工具
 * 负责在盒子中心绘制图标
 */
object IconPainter {
    private val whitePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
    }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
        isAntiAlias = true
    }

    /**
     * 绘制单个图标
     * @param canvas Canvas 实例
     * @param box 选区盒子
     * @param bitmap 图标位图
     * @param iconSize 图标尺寸
     */
    fun drawIcon(canvas: Canvas, box: SelectionBox, bitmap: Bitmap, iconSize: Int) {
        // 计算中心位置
        val centerX = box.left + (box.width shr 1)
        val centerY = box.top + (box.height shr 1)
        
        val iconLeft = centerX - iconSize / 2f
        val iconTop = centerY - iconSize / 2f
        val iconRight = centerX + iconSize / 2f
        val iconBottom = centerY + iconSize / 2f
        val iconRect = RectF(iconLeft, iconTop, iconRight, iconBottom)
        
        // 绘制位图，使用抗锯齿
        canvas.drawBitmap(bitmap, null, iconRect, bitmapPaint)
    }

    /**
     * 在所有隐藏盒子的中心绘制图标
     * @param canvas Canvas 实例
     * @param hiddenBoxes 隐藏的盒子列表
     * @param bitmap 图标位图
     * @param iconSize 图标尺寸
     */
    fun drawIcons(canvas: Canvas, hiddenBoxes: List<SelectionBox>, bitmap: Bitmap, iconSize: Int) {
        for (box in hiddenBoxes) {
            drawIcon(canvas, box, bitmap, iconSize)
        }
    }
}
