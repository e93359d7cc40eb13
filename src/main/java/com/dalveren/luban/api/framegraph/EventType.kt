package com.dalveren.luban.api.framegraph

/**
 * The event a frame graph dump belongs to.
 */
enum class EventType {
    ANR,
    BLOCK,
    FPS_SCROLL,
    FPS_NORMAL,
}
