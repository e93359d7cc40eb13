package app.common

import com.google.gson.Gson
import logcore.Logger2

/**
 * Encapsulation for nullability and exception problems, just choose main value of `OUTPUT`.
 */
fun <INPUT, OUTPUT> safelyMap(data: INPUT?, block: (INPUT) -> OUTPUT?): OUTPUT? {
    // Null data and any Throwable thrown by block both give null. Failures are only logged, so
    // callers cannot tell the two cases apart.
    return try {
        val input = data
        if (input != null) block(input) else null
    } catch (throwable: Throwable) {
        Logger2.e("GsonExtension", "[safelyMap] error: ${throwable.message}")
        null
    }
}

fun <T> Gson.safelyFromJson(data: String?, classOfT: Class<T>): T? {
    return safelyMap(data) { this.fromJson(it, classOfT) }
}
