package app.draw

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect

/**
 * 遮罩绘制工具
 * 负责绘制选区外的半透明遮罩区域
 */
object MaskPainter {

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#6A000000") // 半透明黑色遮罩
    }

    /**
     * 绘制四条遮罩条，覆盖选区之外的区域
     * @param canvas Canvas 实例
     * @param selectedRect 选中区域矩形
     * @param width 绘制区域宽度
     * @param height 绘制区域高度
     */
    fun drawMask(canvas: Canvas, selectedRect: Rect, width: Int, height: Int) {
        // 上遮罩
        canvas.drawRect(Rect(0, 0, width, selectedRect.top), maskPaint)
        // 左遮罩
        canvas.drawRect(Rect(0, selectedRect.top, selectedRect.left, selectedRect.bottom), maskPaint)
        // 右遮罩
        canvas.drawRect(Rect(selectedRect.right, selectedRect.top, width, selectedRect.bottom), maskPaint)
        // 下遮罩
        canvas.drawRect(Rect(0, selectedRect.bottom, width, height), maskPaint)
    }
}
