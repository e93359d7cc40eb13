/*
 * Outcome codes for a load: one success value and six error kinds.
 */
package com.dalveren.sc.offline.load

enum class LoadResultCode {
    SUCCESS,
    ERROR_INNER,
    ERROR_NOT_FOUND,
    ERROR_NOT_IN_VERIFY,
    ERROR_NOT_READY,
    ERROR_PARAM,
    ERROR_SWITCH_OFF
}
