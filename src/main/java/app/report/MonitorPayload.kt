/*
 * Report event whose data type, data and extra serialize under the given keys; Gson skips the
 * @Transient type, which only getType returns.
 */
package app.report

import app.tracker2.BaseEvent2
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class MonitorPayload(
    @Transient
    private val type: Int,
    @SerializedName("data_type")
    val dataType: String?,
    @SerializedName("data")
    val data: JsonObject?,
    @SerializedName("extra")
    val extra: JsonObject? = null
) : BaseEvent2() {
  override fun getType(): Int = type
}
