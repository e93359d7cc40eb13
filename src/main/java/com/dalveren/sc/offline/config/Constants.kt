/*
 * Holds string-backed enums for business type and subtype; the subtype value is lowercase.
 */
package com.dalveren.sc.offline.config

class Constants {

    enum class BusinessType(val value: String) {
        SBS("SBS"),
        SPX("SPX")
    }

    enum class BusinessSubType(val value: String) {
        MANAGEMENT("management")
    }

}
