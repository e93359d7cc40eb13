package com.dalveren.luban.api.ui

import android.content.Context
import button.ButtonAction

/**
 * The API of the UI module, resolved through SpearCollector: it keeps the monitors' latest data
 * under their names.
 */
interface UIModuleApi {
    fun saveCache(name: String, data: Any)

    fun updateStatus(name: String, status: String)

    /** The latest data saved under [name], or null. */
    fun getCache(name: String): Any?

    /** Adds or replaces the panel button of the same name. */
    fun updateButton(action: ButtonAction)

    fun showApmDetails(context: Context, data: Any?)
}
