package dem.model

import com.google.gson.annotations.SerializedName

/** The report server's token; expiresIn is in seconds. */
class TokenResponse(
    @SerializedName("token") val token: String = "",
    @SerializedName("expires_in") val expiresIn: Long = 0
)
