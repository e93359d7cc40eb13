package app.json

import com.google.gson.Gson

/**
 * The SDK's JSON reader and writer (Gson).
 */
object JsonParser2 {
    private val gson = Gson()

    @JvmStatic
    val instance: JsonParser2
        get() = this

    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? = gson.fromJson(json, type)

    @JvmStatic
    fun toJson(obj: Any?): String = gson.toJson(obj)

    /** The numbers as a JSON array, e.g. "[3,0,1]". */
    @JvmStatic
    fun formatLongArray(array: LongArray): String = gson.toJson(array)
}
