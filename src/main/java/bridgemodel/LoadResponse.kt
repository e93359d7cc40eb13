package bridgemodel

import com.google.gson.annotations.SerializedName

/**
 * An unknown key loads as the empty string.
 */
data class LoadResponse(@SerializedName("value") val value: String)
