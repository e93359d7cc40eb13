package com.dalveren.luban.common.model

/**
 * The monitors whose events are handed to the host's MonitorEventListener.
 */
enum class MonitorEventType {
    ANR,
    FPS,
    LAUNCH2,
    PAGE_LOADING,
}
