package com.dalveren.luban.common.constant

/**
 * The kind of network a connectivity change reports.
 */
enum class NetStatusType {
    NONE,
    WIFI,
    CELLULAR,
    OTHER,
}
