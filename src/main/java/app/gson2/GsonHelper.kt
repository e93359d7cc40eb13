/*
 * Holds two shared Gson instances that skip transient and static fields, one of which also leaves
 * HTML characters unescaped, and wraps the default one in calls that return an empty string or
 * null instead of throwing.
 */
package app.gson2

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import java.lang.reflect.Modifier

object GsonHelper {
    @JvmField
    val gson: Gson = GsonBuilder()
        .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
        .create()

    /**
     * By default Gson writes characters such as <, > and & as unicode escapes; this instance
     * writes them unchanged.
     */
    @JvmField
    val gsonNoHtmlEscape: Gson = GsonBuilder()
        .disableHtmlEscaping()
        .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
        .create()

    /**
     * Any serialization error returns an empty string instead of an exception.
     */
    fun toJson(src: Any?): String {
        return try {
            gson.toJson(src)
        } catch (ignored: Throwable) {
            ""
        }
    }

    fun parseObject(json: String): JsonObject? {
        return gson.parseJsonObjectSafely(json)
    }

    fun <T> fromJson(json: String, clazz: Class<T>): T? {
        return gson.fromJsonSafely(json, clazz)
    }
}
