package com.dalveren.apm.base.log

/**
 * Log levels of the APM SDK: a message is written when its level is at most the current level.
 */
enum class ApmLogState(val value: Int) {
    NONE(0),
    ERROR(1),
    WARN(2),
    INFO(3),
    DEBUG(4)
}
