/*
 * Shows an image with editable selection boxes inside a React Native view, and sends box edits and
 * config errors back to JavaScript as events. notifyDataChanged validates the config, stores it,
 * sets pendingLoad and requests a layout. The overridden requestLayout then posts a runnable that
 * forces a measure, and onMeasure calls setBackgroundImage. Once the selection view has a width,
 * Glide loads the image. The bitmap is passed to SelectionView with the upload size, and the
 * stored boxes are drawn after it.
 */
package com.dalveren.react.sdk.view.boundbox

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView

import com.bumptech.glide.Glide
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.EventDispatcher
import com.dalveren.react.sdk.R
import com.dalveren.react.sdk.view.multifuncamera.event.ErrorEvent
import com.dalveren.react.sdk.view.boundbox.event.ResultEvent
import com.dalveren.react.sdk.view.protocol.Box
import com.dalveren.react.sdk.view.protocol.ImageBoundBoxViewConfig
import com.dalveren.selectionview.SelectionView
import com.dalveren.selectionview.listener.BoxChangeType

import app.selectionbox.SelectionBox

import app.selection.BoxChangeListener

import com.bumptech.glide.request.RequestOptions

import com.bumptech.glide.request.target.SimpleTarget

import com.bumptech.glide.request.transition.Transition

class ImageBoundBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The constructor casts the context to ReactContext, so building this view with any other
     * context throws ClassCastException.
     */
    val reactContext: ReactContext

    private val eventDispatcher: EventDispatcher
    private val originalBoxes = ArrayList<Box>()
    private var bgImageUri = Uri.EMPTY
    private var uploadImgWidth = 0
    private var uploadImgHeight = 0
    /**
     * Set by notifyDataChanged and cleared when a load starts, so that a new config reloads the
     * image even though a drawable is already shown.
     */
    private var pendingLoad = false

    init {
        this.reactContext = context as ReactContext
        val uiManager = reactContext.getNativeModule(UIManagerModule::class.java)
        eventDispatcher = uiManager.eventDispatcher

        View.inflate(context, R.layout.layout_image_bound_box_view, this)
        val selectionView: SelectionView = findViewById<SelectionView>(R.id.selection_view)!!
        selectionView.setOnBoxChangeListener(object : BoxChangeListener {
            override fun onBoxChanged(box: SelectionBox, changeType: BoxChangeType?) {
                // Changes with a null type are dropped. Any other change is copied into a protocol
                // Box and sent on with the type's value.
                changeType?.let { onChanged(Box(box.boxId, box.top, box.left, box.width, box.height), it.value) }
            }
        })
    }

    // Runnable to enforce the final size
    private val measureAndLayout = Runnable {
        // Measures at the current width and height, which goes through onMeasure, where the image
        // load is started.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(left, top, right, bottom)
    }

    private fun drawBoxesOnCanvas() {
        val boxes = ArrayList<SelectionBox>(originalBoxes.size)
        for (b in originalBoxes) {
            boxes.add(SelectionBox(b.boxId, b.top, b.left, b.width, b.height))
        }
        val selectionView: SelectionView? = findViewById(R.id.selection_view)
        // The first box's id is passed along with the list. validateParams rejects empty box
        // lists, so index 0 exists once a config has been accepted.
        selectionView?.setBoxes(boxes, originalBoxes[0].boxId)
    }

    private fun setBackgroundImage() {
        if (bgImageUri.toString() == "") return
        val selectionView: SelectionView = findViewById<SelectionView>(R.id.selection_view)!!
        // If the image has already been drawn and no new config is waiting, do nothing.
        if (selectionView.drawable != null && !pendingLoad) return
        // A measured width of zero means the view has not been measured yet. The load size depends
        // on this width, so the load waits for a later measure pass.
        if (selectionView.measuredWidth == 0) return
        // Cleared before the request starts so that repeated measure passes do not start duplicate
        // loads.
        pendingLoad = false
        val target: SimpleTarget<Bitmap> = object : SimpleTarget<Bitmap>(selectionView.measuredWidth, selectionView.measuredWidth) {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // The view is looked up again when the bitmap arrives, and the boxes are drawn
                // only after the background bitmap and upload size are set.
                val selectionView: SelectionView? = findViewById(R.id.selection_view)
                if (selectionView != null) {
                    selectionView.setBackgroundBitmap(resource, uploadImgWidth, uploadImgHeight)
                    drawBoxesOnCanvas()
                }
            }
        }

        Glide.with(context).asBitmap()
            .load(bgImageUri)
            .apply(RequestOptions.bitmapTransform(FitWidthTransformation()))
            .into(target)
    }

    /**
     * Checks run in a fixed order and only the first failure is reported: 22 for no boxes, 21 for
     * no URI, 23 for width and 24 for height. For example, a config with no boxes and no URI sends
     * only 22.
     */
    private fun validateParams(config: ImageBoundBoxViewConfig): Boolean {
        if (config.boxes.isEmpty()) {
            onError(22)
            return false
        }
        if (config.uri.isNullOrEmpty()) {
            onError(21)
            return false
        }
        if (config.width <= 0) {
            onError(23)
            return false
        }
        if (config.height <= 0) {
            onError(24)
            return false
        }
        return true
    }

    fun notifyDataChanged(config: ImageBoundBoxViewConfig) {
        if (!validateParams(config)) return
        try {
            // A parse failure also reports 21 and returns before any stored state changes.
            bgImageUri = Uri.parse(config.uri)
        } catch (e: Exception) {
            e.printStackTrace()
            onError(21)
            return
        }
        originalBoxes.clear()
        originalBoxes.addAll(config.boxes)
        uploadImgHeight = config.height
        uploadImgWidth = config.width
        pendingLoad = true
        requestLayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Center the selection view vertically when it is shorter than the scroll view
        val selectionView = findViewById<SelectionView>(R.id.selection_view)!!
        // Example: a 1000 px scroll view holding a 600 px selection view gives vTop 200 and
        // vBottom 800, and the view spans the full width.
        if (selectionView.measuredHeight < findViewById<ScrollView>(R.id.scroll_view)!!.measuredHeight) {
            val vTop = (findViewById<ScrollView>(R.id.scroll_view)!!.measuredHeight - selectionView.measuredHeight) / 2
            val vLeft = 0
            val vRight = right - left
            val vBottom = vTop + selectionView.measuredHeight
            selectionView.layout(vLeft, vTop, vRight, vBottom)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setBackgroundImage()
    }

    override fun requestLayout() {
        super.requestLayout()
        // Every layout request, including the one from notifyDataChanged, also queues a forced
        // measure and layout.
        post(measureAndLayout)
    }

    private fun onChanged(currentBox: Box?, changeType: Int) {
        if (currentBox != null) {
            eventDispatcher.dispatchEvent(ResultEvent(id, currentBox, changeType))
        }
    }

    private fun onError(errorCode: Int) {
        eventDispatcher.dispatchEvent(ErrorEvent(id, errorCode))
    }

}
