/*
 * Holds a page-related event record for Gson, with private fields mapped to snake_case JSON keys;
 * every field is nullable and defaults to null.
 */
package event.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class AlbeDorInfo(
    @SerializedName("page_type")      private var pageId: String? = null,
    @SerializedName("page_section")   private var pageSection: String? = null,
    @SerializedName("target_type")    private var targetType: String? = null,
    @SerializedName("operation")      private var operation: String? = null,
    @SerializedName("data")           private var data: JsonObject? = null
)
