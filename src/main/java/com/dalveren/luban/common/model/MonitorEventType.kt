package com.dalveren.luban.common.model

/**
 * The monitors whose events are handed to the host's MonitorEventListener; a task whose name
 * matches none of them is reported as UNKNOWN.
 */
enum class MonitorEventType {
    ANR,
    FPS,
    LAUNCH2,
    PAGE_LOADING,
    UNKNOWN;

    companion object {
        /** The type whose name is the task name [name]. */
        @JvmStatic
        fun fromName(name: String): MonitorEventType = entries.firstOrNull { it.name == name } ?: UNKNOWN
    }
}
