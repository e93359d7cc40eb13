/*
 * Adds Gson extensions that parse JSON text; the Safely variants return null for null input and
 * catch any Throwable, logging its message, while parseJsonObject lets errors propagate.
 */
package app.gson2

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dalveren.luban.base.logger.LLog

private const val TAG = "GsonExtension"

fun <T> Gson.fromJsonSafely(data: String?, classOfT: Class<T>): T? {
    return try {
        data?.let {
            fromJson(data, classOfT)
        }
    } catch (error: Throwable) {
        LLog.d(TAG, "[safelyMap] error: ${error.message}")
        null
    }
}

fun Gson.parseJsonObjectSafely(content: String?): JsonObject? {
    return try {
        content?.let {
            parseJsonObject(content)
        }
    } catch (error: Throwable) {
        LLog.d(TAG, "[safelyMap] error: ${error.message}")
        null
    }
}

fun Gson.parseJsonObject(content: String): JsonObject {
    // asJsonObject throws if the root is an array or a primitive, such as "[1,2]".
    return JsonParser.parseString(content).asJsonObject
}
