package bridgemodel

import com.google.gson.annotations.SerializedName

/**
 * persist 0 keeps the value in memory only, 1 in memory and on disk.
 */
data class SaveRequest(
    @SerializedName("key") val key: String,
    @SerializedName("value") val value: String,
    @SerializedName("persist") val persist: Int = 0
)
