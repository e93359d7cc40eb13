package com.dalveren.luban.common.constant

/**
 * The event type a portal report carries (PortalInfo.Event2.eventType).
 */
enum class PortalEventType(val eventTypeName: String) {
    ANR("anr"),
    LAG("lag"),
    LAG_INPUT("lag_input"),
    LAG_IDLE("lag_idle"),
    RN_CRASH("rn_crash"),
}
