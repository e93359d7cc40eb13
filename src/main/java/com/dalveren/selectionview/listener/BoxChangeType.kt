package com.dalveren.selectionview.listener

/**
 * How a selection box changed, handed to the box-change listeners (the selection view's callers
 * name no kind yet).
 */
enum class BoxChangeType
