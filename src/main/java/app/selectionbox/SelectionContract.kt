/*
 * Presenter contract for the selection boxes, implemented by SelectionPresenter. It keeps boxes,
 * their selection, scaling between uploaded and view sizes, and listener notification.
 */
package app.selectionbox

import app.selection.BoxChangeListener
import com.dalveren.selectionview.listener.BoxChangeType

interface SelectionContract {

    fun getSelectedBoxId(): Int

    fun getSelectedBox(): SelectionBox

    fun onViewSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int)

    fun reset()

    fun attachView(view: SelectionViewHost)

    fun setBoxes(boxes: List<SelectionBox>, selectedBoxId: Int)

    fun getBoxes(): List<SelectionBox>

    fun setListener(listener: BoxChangeListener)

    fun selectBox(boxId: Int)

    fun setUploadedSize(uploadedWidth: Int, uploadedHeight: Int)

    fun onBoxChanged(box: SelectionBox, type: BoxChangeType)

}
