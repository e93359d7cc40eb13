package com.dalveren.luban.module.memory.business

/**
 * What made the memory task report (its ordinal goes out with the report): the report window ran
 * out, the app came back or went to the background, a page or tab switch, or the system's
 * low-memory warning.
 */
enum class TriggerType {
    NORMAL,
    ENTER_FOREGROUND,
    ENTER_BACKGROUND,
    PAGE_SWITCH,
    TAB_SWITCH,
    LOW_MEMOEY_WARNING
}
