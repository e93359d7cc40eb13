/*
 * Gson-mapped event record with a numeric type, a data type string, and JSON data and extra
 * objects, all nullable and null by default.
 */
package event.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class TrackEvent(
    @SerializedName("type")           private var type: Int? = null,
    @SerializedName("data_type")      private var dataType: String? = null,
    @SerializedName("data")           private var data: JsonObject? = null,
    @SerializedName("extra")          private var extra: JsonObject? = null,
)
