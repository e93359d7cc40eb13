/*
 * Declares a callback that receives a changed selection box and an optional change type.
 */
package app.selection

import app.selectionbox.SelectionBox
import com.dalveren.selectionview.listener.BoxChangeType

interface BoxChangeListener {
    fun onBoxChanged(box: SelectionBox, changeType: BoxChangeType?)
}
