/*
 * Holds the boxes in uploaded-image coordinates, tracks the selected box, and converts positions
 * between those and view coordinates. onViewSizeChanged and setUploadedSize keep scaleX and scaleY
 * equal to view size over uploaded size. getBoxes multiplies by the scale to give view pixels,
 * truncating. onBoxChanged divides by the scale and rounds before passing the result to the
 * listener. setBoxes must run before selectBox, because selectBox falls back to boxes[0].
 */
package app.selectionbox

import app.selection.BoxChangeListener
import com.dalveren.selectionview.listener.BoxChangeType
import kotlin.math.roundToInt

class SelectionPresenter : SelectionContract {

    var view: SelectionViewHost? = null
    private var listener: BoxChangeListener? = null
    private val boxes: MutableList<SelectionBox>
    /**
     * Starts as the shared default with id -1 until setBoxes picks a box from the list.
     */
    private var selectedBox: SelectionBox

    // Ratio of the view size to the uploaded size
    var scaleX = 1f
    var scaleY = 1f

    var uploadedWidth = 1
    var uploadedHeight = 1

    /**
     * These stay zero until the first size change, and setUploadedSize rescales only once both are
     * positive.
     */
    private var viewWidth = 0
    private var viewHeight = 0

    init {
        this.boxes = ArrayList()
        this.selectedBox = SelectionBox.default()
    }

    override fun getSelectedBoxId(): Int {
        return selectedBox.boxId
    }

    override fun getSelectedBox(): SelectionBox {
        return selectedBox
    }

    override fun onViewSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        // The scale uses the uploaded size at call time, e.g. width 1080 over 540 gives 2. A later
        // setUploadedSize recomputes it from the stored view size.
        viewWidth = width
        viewHeight = height
        scaleX = width.toFloat() / uploadedWidth
        scaleY = height.toFloat() / uploadedHeight
    }

    override fun reset() {}

    override fun attachView(v: SelectionViewHost) {
        view = v
    }

    override fun setBoxes(boxes: List<SelectionBox>, selectedBoxId: Int) {
        if (boxes.isEmpty()) {
            // An empty list is rejected so that the first-box fallback in selectBox always has an
            // element.
            throw IllegalArgumentException("boxes data is empty")
        }
        this.boxes.clear()
        this.boxes.addAll(boxes)
        selectBox(selectedBoxId)
    }

    override fun getBoxes(): List<SelectionBox> {
        // Returns new scaled copies, so the stored boxes are untouched. toInt truncates, so left
        // 101 at scale 0.5 gives 50.
        val scaledBoxes = ArrayList<SelectionBox>(boxes.size)

        for (box in boxes) {
            scaledBoxes.add(SelectionBox(
                box.boxId, (box.top * scaleY).toInt(), (box.left * scaleX).toInt(),
                (box.width * scaleX).toInt(), (box.height * scaleY).toInt()))
        }

        return scaledBoxes
    }

    override fun setListener(listener: BoxChangeListener) {
        this.listener = listener
    }

    override fun selectBox(boxId: Int) {
        // An unknown id falls back to the first box, and boxes[0] throws if setBoxes has not been
        // called.
        selectedBox = boxes.firstOrNull { it.boxId == boxId } ?: boxes[0]
    }

    override fun setUploadedSize(uploadedWidth: Int, uploadedHeight: Int) {
        // Zero is rejected because the uploaded size is the divisor of each scale.
        require(uploadedWidth > 0 && uploadedHeight > 0)
        this.uploadedWidth = uploadedWidth
        this.uploadedHeight = uploadedHeight
        if (viewWidth > 0 && viewHeight > 0) {
            scaleX = viewWidth.toFloat() / uploadedWidth
            scaleY = viewHeight.toFloat() / uploadedHeight
        }
    }

    override fun onBoxChanged(box: SelectionBox, type: BoxChangeType) {
        // Divides by the scale and rounds to return to uploaded coordinates, so left 50 at scale
        // 0.5 gives 100. If no listener is set, the change is dropped.
        listener?.onBoxChanged(
            SelectionBox(box.boxId, (box.top / scaleY).roundToInt(), (box.left / scaleX).roundToInt(),
                (box.width / scaleX).roundToInt(), (box.height / scaleY).roundToInt()), type)
    }
}
