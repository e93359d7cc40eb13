/*
 * Supplies an IDebugViewApi in which every call does nothing: each update, show, hide, toast and
 * saveCache method has an empty body, and getCache always returns null.
 */
package com.dalveren.apm.base.ui

import android.app.Activity
import android.content.Context
import android.os.Looper
import com.dalveren.android.spear.SpearNoop
import com.dalveren.apm.base.api.ui.IDebugViewApi
import debugui.ButtonItem

@SpearNoop
class DefaultDebugViewApi : IDebugViewApi {
  override fun updateButtons(buttonItems: MutableList<ButtonItem>?) {
  }

  override fun updateButton(buttonItem: ButtonItem?) {
  }

  override fun updateMsg(key: String?, msg: String?) {
  }

  override fun updateStatus(key: String?, status: String?) {
  }

  override fun showApmProblems(context: Context?) {
  }

  override fun showApmDetails(context: Context?, content: CharSequence) {
  }

  override fun showApmDetails(context: Context?, content: String?) {
  }

  override fun showSDKRuntime(context: Context?) {
  }

  /**
   * Neither shows a window nor checks or requests permission, whatever requirePermission is.
   */
  override fun showApmWindow(
    activity: Activity?,
    requirePermission: Boolean
  ) {
  }

  override fun hideApmWindow() {
  }

  override fun showLooperMonitoring(
    looper: Looper?,
    detailed: Boolean
  ) {
  }

  override fun showNetHistory(ctx: Context?, moduleName: String?) {
  }

  override fun showNetLog(ctx: Context?, moduleName: String?) {
  }

  override fun showNetInfo(context: Context?) {
  }

  override fun showLooperInfo(infoJson: String?) {
  }

  override fun showCpuInfo(context: Context?) {
  }

  override fun showIOCloseLeakInfo(context: Context?) {
  }

  override fun toast(text: String) {

  }

  /**
   * Discards obj, so a later getCache call with the same key still finds nothing.
   */
  override fun saveCache(key: String, obj: Any) {

  }

  /**
   * Returns null for every key and type T, so callers must handle a missing cached value.
   */
  override fun <T : Any?> getCache(key: String): T? {
    return null
  }

}
