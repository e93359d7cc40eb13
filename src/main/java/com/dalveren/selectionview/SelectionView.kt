package com.dalveren.selectionview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import app.selection.BoxChangeListener
import app.selectionbox.SelectionBox
import app.selectionbox.SelectionPresenter
import app.selectionbox.SelectionViewHost
import com.dalveren.selectionview.listener.BoxChangeType

/**
 * Shows an image scaled to the view's width with selection boxes drawn over it. The boxes are
 * given in the uploaded image's coordinates; SelectionPresenter maps them to the view and back.
 * Tapping a box selects it, dragging the selected box moves it; both are reported to the listener.
 */
class SelectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr), SelectionViewHost {

    private val presenter = SelectionPresenter()
    private val boxPaint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 3f; color = Color.WHITE }
    private val selectedPaint = Paint().apply { style = Paint.Style.STROKE; strokeWidth = 5f; color = Color.GREEN }
    private var hasBoxes = false
    private var dragging: SelectionBox? = null
    private var lastX = 0f
    private var lastY = 0f

    init {
        adjustViewBounds = true
        scaleType = ScaleType.FIT_XY
        presenter.attachView(this)
    }

    fun setOnBoxChangeListener(listener: BoxChangeListener) {
        presenter.setListener(listener)
    }

    fun setBackgroundBitmap(bitmap: Bitmap, uploadedWidth: Int, uploadedHeight: Int) {
        presenter.setUploadedSize(uploadedWidth, uploadedHeight)
        setImageBitmap(bitmap)
        if (width > 0 && height > 0) presenter.onViewSizeChanged(width, height, width, height)
    }

    fun setBoxes(boxes: List<SelectionBox>, selectedBoxId: Int) {
        presenter.setBoxes(boxes, selectedBoxId)
        hasBoxes = true
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        presenter.onViewSizeChanged(w, h, oldw, oldh)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!hasBoxes) return
        for (shown in presenter.getBoxes()) {
            val box = dragging?.takeIf { it.boxId == shown.boxId } ?: shown
            val paint = if (box.boxId == presenter.getSelectedBoxId()) selectedPaint else boxPaint
            canvas.drawRect(box.left.toFloat(), box.top.toFloat(),
                (box.left + box.width).toFloat(), (box.top + box.height).toFloat(), paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!hasBoxes) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val hit = presenter.getBoxes().lastOrNull { contains(it, event.x, event.y) } ?: return false
                if (hit.boxId != presenter.getSelectedBoxId()) {
                    presenter.selectBox(hit.boxId)
                    presenter.onBoxChanged(hit, BoxChangeType.SELECTED)
                    invalidate()
                }
                dragging = hit
                lastX = event.x
                lastY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val box = dragging ?: return false
                box.left = (box.left + (event.x - lastX)).toInt().coerceIn(0, maxOf(0, width - box.width))
                box.top = (box.top + (event.y - lastY)).toInt().coerceIn(0, maxOf(0, height - box.height))
                lastX = event.x
                lastY = event.y
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val box = dragging ?: return false
                dragging = null
                parent?.requestDisallowInterceptTouchEvent(false)
                moveSelected(box)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    /** Stores the dragged box (view coordinates) back in the presenter and reports the move. */
    private fun moveSelected(viewBox: SelectionBox) {
        presenter.onBoxChanged(viewBox, BoxChangeType.MOVED)
        val boxes = presenter.getBoxes().map { b ->
            if (b.boxId != viewBox.boxId) b else viewBox
        }.map { b ->
            SelectionBox(b.boxId, Math.round(b.top / presenter.scaleY), Math.round(b.left / presenter.scaleX),
                Math.round(b.width / presenter.scaleX), Math.round(b.height / presenter.scaleY))
        }
        presenter.setBoxes(boxes, viewBox.boxId)
        invalidate()
    }

    private fun contains(box: SelectionBox, x: Float, y: Float) =
        x >= box.left && x <= box.left + box.width && y >= box.top && y <= box.top + box.height
}
