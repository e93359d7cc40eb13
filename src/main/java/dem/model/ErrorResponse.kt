package dem.model

import com.google.gson.annotations.SerializedName

/** The error body of the report server. */
class ErrorResponse(
    @SerializedName("code") val code: Int = 0,
    @SerializedName("message") val message: String? = null
)
