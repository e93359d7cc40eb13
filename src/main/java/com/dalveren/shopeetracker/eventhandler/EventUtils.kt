/*
 * Shared helpers for payload size limits and type-code tests on UserAction.
 */
package com.dalveren.shopeetracker.eventhandler

import com.dalveren.shopeetracker.model.UserAction

object EventUtils {

    fun isOverSize(strData: String, maxSize: Int): Boolean {
        // Counts UTF-8 bytes, not characters, and treats reaching the limit as over. With maxSize
        // 10, a 10-byte string is over and a 9-byte one is not.
        return strData.toByteArray().size >= maxSize
    }

    fun isOverSize(userAction: UserAction, maxSize: Int): Boolean {
        return isOverSize(userAction.actionData, maxSize)
    }

    /**
     * The codes 5, 3, 2 and 4 tested here match keys in EventSenderManager's sender map.
     */
    fun isAPMSEvent(userAction: UserAction): Boolean {
        return userAction.type == 5
    }

    fun isPerformanceEvent(userAction: UserAction): Boolean {
        return userAction.type == 3
    }

    fun isV3Event(userAction: UserAction): Boolean {
        return userAction.type == 2
    }

    fun isDataPointEvent(userAction: UserAction): Boolean {
        return userAction.type == 4
    }
}
