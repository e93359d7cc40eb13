/*
 * Holds a log entry's level, tag and message read from JSON; these vals are filled only through
 * Gson's reflection.
 */
package app.hybrid2

import com.google.gson.annotations.SerializedName

class LogRequest {
    @SerializedName("level")
    val level: String? = null
    @SerializedName("tag")
    val tag: String? = null
    @SerializedName("msg")
    val msg: String? = null

    override fun toString(): String = "LogRequest(level=$level, tag=$tag, msg=$msg)"
}
