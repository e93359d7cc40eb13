package com.dalveren.luban.base.logger

import android.util.Log
import com.google.gson.Gson

/**
 * The SDK's logger. Debug-level lines are written only while debug logging is on; nothing is
 * written while the logger is disabled.
 */
object LLog {

    private const val PREFIX = "LuBan_"
    private const val MAX_LINE = 4000

    @Volatile
    private var enabled = true

    @Volatile
    private var debug = false

    private val gson by lazy { Gson() }

    @JvmStatic
    fun setEnabled(value: Boolean) {
        enabled = value
    }

    @JvmStatic
    fun setDebug(value: Boolean) {
        debug = value
    }

    @JvmStatic
    fun isDebug(): Boolean = enabled && debug

    @JvmStatic
    fun isDebugEnabled(): Boolean = isDebug()

    @JvmStatic
    fun f(): Boolean = isDebug()

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String, msg: String?, t: Throwable? = null) {
        if (isDebug()) Log.d(PREFIX + tag, msg.orEmpty(), t)
    }

    @JvmStatic
    @JvmOverloads
    fun d(tag: String, msg: String?, t: Throwable? = null) = debug(tag, msg, t)

    @JvmStatic
    fun c(tag: String, msg: String?) = debug(tag, msg)

    @JvmStatic
    fun o(tag: String, msg: String?) = debug(tag, msg)

    @JvmStatic
    fun h(tag: String, msg: String?) = debug(tag, msg)

    @JvmStatic
    fun log(tag: String, msg: String?) = debug(tag, msg)

    @JvmStatic
    fun verbose(tag: String, msg: String?) {
        if (isDebug()) Log.v(PREFIX + tag, msg.orEmpty())
    }

    @JvmStatic
    fun v(tag: String, msg: String?) = verbose(tag, msg)

    @JvmStatic
    @JvmOverloads
    fun info(tag: String, msg: String?, t: Throwable? = null) {
        if (enabled) Log.i(PREFIX + tag, msg.orEmpty(), t)
    }

    @JvmStatic
    @JvmOverloads
    fun i(tag: String, msg: String?, t: Throwable? = null) = info(tag, msg, t)

    /** An info line filed under a category (e.g. the automated-testing logs' "LuBanLaunch"). */
    @JvmStatic
    fun i(tag: String, msg: String?, category: String) = info(tag, "[$category] ${msg.orEmpty()}")

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String, msg: String?, t: Throwable? = null) {
        if (enabled) Log.w(PREFIX + tag, msg.orEmpty(), t)
    }

    @JvmStatic
    @JvmOverloads
    fun w(tag: String, msg: String?, t: Throwable? = null) = warn(tag, msg, t)

    /** The same as warn, with the throwable before the message. */
    @JvmStatic
    fun w(tag: String, t: Throwable?, msg: String?) = warn(tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String, msg: String?, t: Throwable? = null) {
        if (enabled) Log.e(PREFIX + tag, msg.orEmpty(), t)
    }

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, msg: String?, t: Throwable? = null) = error(tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, t: Throwable?, msg: String? = null) = error(tag, msg, t)

    /** The same as error, with the throwable before the message. */
    fun error(tag: String, t: Throwable?, msg: String?) = error(tag, msg, t)

    /** A throwable with an optional message, at error level. */
    @JvmStatic
    @JvmOverloads
    fun exception(tag: String, t: Throwable?, msg: String? = null) = error(tag, msg, t)

    @JvmStatic
    fun j(tag: String, t: Throwable?, msg: String?) = exception(tag, t, msg)

    @JvmStatic
    fun logException(tag: String, t: Throwable?, msg: String?) = exception(tag, t, msg)

    @JvmStatic
    fun logThrowable(tag: String, t: Throwable?, msg: String?) = exception(tag, t, msg)

    /** An object written as JSON after the message, at debug level. */
    @JvmStatic
    fun k(tag: String, obj: Any?, msg: String?) {
        if (isDebug()) largeLog(tag, "$msg ${toJson(obj)}")
    }

    @JvmStatic
    fun reportLog(tag: String, obj: Any?, msg: String?) = k(tag, obj, msg)

    @JvmStatic
    fun logContent(tag: String, content: String?, msg: String?) {
        if (isDebug()) largeLog(tag, "$msg $content")
    }

    /** Splits a long message into lines that logcat keeps whole. */
    @JvmStatic
    fun largeLog(tag: String, msg: String?) {
        if (!enabled) return
        val text = msg.orEmpty()
        var start = 0
        do {
            val end = minOf(text.length, start + MAX_LINE)
            Log.i(PREFIX + tag, text.substring(start, end))
            start = end
        } while (start < text.length)
    }

    @JvmStatic
    fun printLong(tag: String, msg: String?) = largeLog(tag, msg)

    @JvmStatic
    fun infoLong(tag: String, msg: String?) = largeLog(tag, msg)

    private fun toJson(obj: Any?): String = try {
        if (obj is String) obj else gson.toJson(obj)
    } catch (t: Throwable) {
        obj.toString()
    }
}
