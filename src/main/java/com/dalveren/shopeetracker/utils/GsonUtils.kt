package com.dalveren.shopeetracker.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * The tracker's JSON: one plain Gson and one that also writes null fields.
 */
object GsonUtils {

    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()

    val serializeNullsGson: Gson = GsonBuilder().disableHtmlEscaping().serializeNulls().create()

    /**
     * An object from the text; text that is not a JSON object gives an empty object.
     */
    fun fromString(json: String?): JsonObject {
        if (json.isNullOrEmpty()) return JsonObject()
        return try {
            val element = JsonParser.parseString(json)
            if (element.isJsonObject) element.asJsonObject else JsonObject()
        } catch (e: Exception) {
            Logger.debug(e)
            JsonObject()
        }
    }

    fun toJson(any: Any?, serializeNulls: Boolean): String =
        (if (serializeNulls) serializeNullsGson else gson).toJson(any)
}
