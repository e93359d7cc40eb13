/*
 * Declares remote-configuration lookups by module and key, typed as boolean, int, string, JSON
 * object or array, generic, or reflective Type, plus per-module update listeners. Every method has
 * a body, so an implementation may skip any of them. The defaults ignore defVal and return null,
 * false, 0, an empty map or Unit.
 */
package com.dalveren.luban.provider

import androidx.annotation.Keep
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.lang.reflect.Type

@Keep
interface CCMSProvider {
    @Keep
    fun getCCMSModuleName(): String? = null

    @Keep
    fun <T : Any> getCustomizeConfig(module: String?, key: String, defVal: T?): T? = null

    @Keep
    fun getBooleanConfig(module: String?, key: String, defVal: Boolean): Boolean = false

    @Keep
    fun getIntConfig(module: String?, key: String, defVal: Int): Int = 0

    @Keep
    fun getStringConfig(module: String?, key: String, defVal: String?): String? = null

    @Keep
    fun getJsonConfig(module: String?, key: String, defVal: JsonObject?): JsonObject? = null

    /**
     * Overload that takes the default as a JSON string. It is chosen when defVal is typed as
     * String.
     */
    @Keep
    fun getJsonConfig(module: String?, key: String, defVal: String?): JsonObject? = null

    @Keep
    fun getJsonArrayConfig(module: String?, key: String, defVal: String?): JsonArray? = null

    @Keep
    fun addUpdateListener(moduleName: String, listener: ICcmsUpdateListener) = Unit

    @Keep
    fun removeUpdateListener(moduleName: String, listener: ICcmsUpdateListener) = Unit

    @Keep
    fun getTypeConfig(module: String?, key: String, type: Type, defVal: Any?): Any? = null

    @Keep
    fun getToggleModuleName(): String? = null

    @Keep
    fun getModuleConfigs(moduleName: String): Map<String, String> = emptyMap()

    @Keep
    interface ICcmsUpdateListener {
        // modifyNodeList carries the names of the nodes that changed within moduleName.
        @Keep
        fun onModuleUpdate(moduleName: String, modifyNodeList: List<String>)
    }
}
