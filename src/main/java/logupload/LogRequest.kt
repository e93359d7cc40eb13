/*
 * Gson body that pairs a nullable tag with a nullable JSON object.
 */
package logupload

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class LogRequest(
    @SerializedName("tag") val tag: String?,
    @SerializedName("data") val data: JsonObject?,
)
