/*
 * Gson-mapped event with a subtype, an optional JSON payload and an optional sample rate; only
 * payload is readable outside the class.
 */
package app.elvario.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class EventPayload(
    @SerializedName("subtype")
    private val subtype: Int,

    @SerializedName("payload")
    internal val payload: JsonObject?,

    @SerializedName("sampleRate")
    private val sampleRate: Int?
)
