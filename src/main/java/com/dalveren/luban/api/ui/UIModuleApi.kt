package com.dalveren.luban.api.ui

/**
 * The API of the UI module, resolved through SpearCollector: it keeps the monitors' latest data
 * under their names.
 */
interface UIModuleApi {
    fun saveCache(name: String, data: Any)

    fun updateStatus(name: String, status: String)
}
