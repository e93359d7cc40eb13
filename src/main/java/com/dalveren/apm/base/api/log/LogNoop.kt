package com.dalveren.apm.base.api.log

import apm.logupload.LogConfigItem
import app.uploader.LogParams
import app.uploader.NoOpParams
import com.dalveren.android.spear.SpearNoop
import renritor.DigitalSignatureApi

/**
 * Used when the log module is not in the app: nothing is written or uploaded.
 */
@SpearNoop
class LogNoop : LogApi {
    private val noopLogger = object : DigitalSignatureApi {}

    override fun logger(): DigitalSignatureApi = noopLogger

    override fun doInit() {
    }

    override fun appenderClose() {
    }

    override fun appenderFlush() {
    }

    override fun params(): LogParams = NoOpParams()

    override fun uploadLogByUser(level: LogLevel, startTimeInMills: Long, endTimeInMills: Long) {
    }

    override fun uploadLogByPush(pushData: LogConfigItem) {
    }
}
