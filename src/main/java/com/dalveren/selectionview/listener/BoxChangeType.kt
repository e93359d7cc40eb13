package com.dalveren.selectionview.listener

/**
 * How a selection box changed, handed to the box-change listeners; value is the code sent to JS.
 */
enum class BoxChangeType(val value: Int) {
    /** A box was tapped and is now the selected one. */
    SELECTED(0),
    /** The selected box was dragged to a new place. */
    MOVED(1)
}
