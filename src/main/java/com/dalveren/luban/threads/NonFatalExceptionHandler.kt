package com.dalveren.luban.threads

import com.dalveren.luban.base.logger.LLog

/**
 * Where the SDK's own background work hands an exception it caught, so a fault inside the SDK is
 * logged instead of crashing the host.
 */
class NonFatalExceptionHandler {
    companion object {
        private const val TAG = "NonFatalExceptionHandler"

        @JvmStatic
        fun handle(t: Throwable) {
            LLog.exception(TAG, t, "caught inside the SDK")
        }
    }
}
