/*
 * Pairs a current AppConfig with a list of other AppConfigs; either may be null.
 */
package com.dalveren.sc.offline.net.bean

import com.dalveren.sc.offline.db.AppConfig

class OfflineInfo(val cur: AppConfig? = null, val others: MutableList<AppConfig>? = null) {
    override fun toString(): String {
        return "OfflineInfo(cur=$cur, others=$others)"
    }
}
