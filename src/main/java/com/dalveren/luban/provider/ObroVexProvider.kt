/*
 * Host hooks for log uploads, formatted logging and non-fatal errors. Each one defaults to doing
 * nothing.
 */
package com.dalveren.luban.provider

import androidx.annotation.Keep
import app.elrirel.LogTask

@Keep
interface ObroVexProvider {

    @Keep
    fun uploadLog(task: LogTask) {}

    @Keep
    fun obroVex(upload: Boolean, format: String, vararg args: Any?) {}

    @Keep
    fun logNonFatal(exception: Throwable) {}
}
