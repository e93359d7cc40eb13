package com.dalveren.luban.common.model.common

import android.app.Application
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.webkit.WebView

/**
 * Facts about the running process that a report carries.
 */
object ProcessInfoUtils {

    fun getProcessId(): Int = Process.myPid()

    fun getProcessName(): String = try {
        Application.getProcessName() ?: ""
    } catch (e: Throwable) {
        ""
    }

    /** Seconds since this process started. */
    fun getProcessDurationTimeSec(): Long =
        (SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()) / 1000

    fun getIsProcess64Bit(): Boolean = Process.is64Bit()

    /** The WebView package's version (the Chrome version), or null when none is installed. */
    fun getWebViewVersion(): String? = try {
        WebView.getCurrentWebViewPackage()?.versionName
    } catch (e: Throwable) {
        null
    }
}
