/*
 * Declares the calls that drive the debug window: the update calls change keyed buttons, messages
 * and statuses; the show and hide calls open or close the window and its detail pages on problems,
 * network, looper, CPU and unclosed I/O; toast shows a short text; and a small key-value cache is
 * offered.
 */
package com.dalveren.apm.base.api.ui

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.dalveren.android.spear.SpearService
import debugui.ButtonItem

/**
 * The APM debug window (buttons, messages, detail pages), present only in debug builds that add
 * the preview module.
 */
@SpearService
interface IDebugViewApi {
    fun updateButtons(buttonItems: MutableList<ButtonItem>?)

    fun updateButton(buttonItem: ButtonItem?)

    fun updateMsg(key: String?, msg: String?)

    fun updateStatus(key: String?, status: String?)

    fun showApmProblems(context: Context?)

    /**
     * The two showApmDetails overloads differ only in the content type: a non-null CharSequence or
     * a nullable String.
     */
    fun showApmDetails(context: Context?, content: CharSequence)

    fun showApmDetails(context: Context?, content: String?)

    fun showSDKRuntime(context: Context?)

    fun showApmWindow(activity: Activity?, requirePermission: Boolean)

    fun hideApmWindow()

    fun showLooperMonitoring(looper: Looper?, detailed: Boolean)

    fun showNetHistory(ctx: Context?, moduleName: String?)

    fun showNetLog(ctx: Context?, moduleName: String?)

    fun showNetInfo(context: Context?)

    fun showLooperInfo(infoJson: String?)

    fun showCpuInfo(context: Context?)

    fun showIOCloseLeakInfo(context: Context?)

    fun toast(text: String)

    fun saveCache(key: String, obj: Any)

    /**
     * The caller chooses T, so the same key can be read as any type, and the result may be null.
     */
    fun <T : Any?> getCache(key: String): T?
}
