package lg

import com.google.gson.annotations.SerializedName

/** The report server's answer to a batch: whether it failed and how many items it took. */
class BatchResponse(
    @SerializedName("is_error") val isError: Boolean = false,
    @SerializedName("items") val items: Int = 0
)
