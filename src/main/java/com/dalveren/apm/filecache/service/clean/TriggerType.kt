package com.dalveren.apm.filecache.service.clean

/**
 * When a file cache's cleaner runs: FETCH when the cache is opened, BOTH on open and on the app
 * events below.
 */
enum class TriggerType {
    NORMAL,
    FETCH,
    ENTER_BACKGROUND,
    ENTER_FOREGROUND,
    PAGE_SWITCH,
    TAB_SWITCH,
    LOW_MEMOEY_WARNING,
    BOTH
}
