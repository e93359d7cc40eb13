/*
 * Network kind, each value with its info name. isWifi, isMobile and available group the values for
 * callers.
 */
package com.dalveren.apm.solmevan.status

/**
 * The current network kind; INIT until the first check.
 */
enum class NetType(val info: String) {
    INIT("init"),
    NONE("none"),
    UNKNOWN("unknown"),
    WIFI("wifi"),
    M_2G("2g"),
    M_3G("3g"),
    M_4G("4g"),
    M_5G("5g");

    val isWifi: Boolean
        get() = this == WIFI

    val isMobile: Boolean
        get() = this == M_2G || this == M_3G || this == M_4G || this == M_5G

    /**
     * UNKNOWN counts as available; INIT and NONE do not.
     */
    fun available(): Boolean = this != INIT && this != NONE
}
