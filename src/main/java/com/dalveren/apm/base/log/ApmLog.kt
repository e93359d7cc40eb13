/*
 * Holds one shared level and logger for the SDK. Each public call chooses an ApmLogState and goes
 * through write, which drops the message when its value is above the current level and otherwise
 * passes it to the current ApmLogger. The default logger maps the level to an android.util.Log
 * priority and appends the throwable's stack trace. setLogger and setLevel change this shared
 * state for every later call.
 */
package com.dalveren.apm.base.log

import android.util.Log
import apm.error.ApmLogger

/**
 * The APM SDK's log: messages up to [level] go to the logger (android.util.Log unless one is set).
 */
object ApmLog {
    /**
     * Holds an ApmLogState value. The default INFO (3) lets ERROR, WARN and INFO through and drops
     * DEBUG (4). NONE (0) drops everything, ERROR included.
     */
    @JvmStatic
    var level: Int = ApmLogState.INFO.value

    val logLevel: Int
        get() = level

    private var logger: ApmLogger = object : ApmLogger {
        override fun log(level: Int, tag: String, msg: String, throwable: Throwable?) {
            // DEBUG, and any value that matches no case, is printed at Log.DEBUG.
            val priority = when (level) {
                ApmLogState.ERROR.value -> Log.ERROR
                ApmLogState.WARN.value -> Log.WARN
                ApmLogState.INFO.value -> Log.INFO
                else -> Log.DEBUG
            }
            Log.println(priority, tag, if (throwable == null) msg else msg + '\n' + Log.getStackTraceString(throwable))
        }
    }

    @JvmStatic
    fun setLogger(apmLogger: ApmLogger) {
        logger = apmLogger
    }

    @JvmStatic
    fun setLevel(state: ApmLogState) {
        level = state.value
    }

    private fun write(state: ApmLogState, tag: String, msg: String, throwable: Throwable? = null) {
        // Example: at level WARN (2), warn passes because 2 >= 2, and info is dropped because 2 >=
        // 3 is false.
        if (level >= state.value) {
            logger.log(state.value, tag, msg, throwable)
        }
    }

    @JvmStatic
    fun debug(tag: String, msg: String) = write(ApmLogState.DEBUG, tag, msg)

    @JvmStatic
    fun logDebug(tag: String, msg: String) = write(ApmLogState.DEBUG, tag, msg)

    @JvmStatic
    fun info(tag: String, msg: String) = write(ApmLogState.INFO, tag, msg)

    @JvmStatic
    fun warn(tag: String, msg: String) = write(ApmLogState.WARN, tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String) = write(ApmLogState.ERROR, tag, msg)

    @JvmStatic
    @JvmOverloads
    fun logError(tag: String, msg: String, throwable: Throwable? = null) = write(ApmLogState.ERROR, tag, msg, throwable)

    /**
     * The throwable's toString becomes the message, and its stack trace is appended by the logger.
     */
    @JvmStatic
    fun errorWithThrowable(tag: String, throwable: Throwable) = write(ApmLogState.ERROR, tag, throwable.toString(), throwable)
}
