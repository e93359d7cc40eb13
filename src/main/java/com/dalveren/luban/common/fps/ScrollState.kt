package com.dalveren.luban.common.fps

/**
 * A list's scroll state; intValue is the value scroll state callbacks carry (as RecyclerView's
 * SCROLL_STATE_* constants).
 */
enum class ScrollState(val intValue: Int) {
    SCROLL_STATE_IDLE(0),
    SCROLL_STATE_DRAGGING(1),
    SCROLL_STATE_SETTLING(2),
}
