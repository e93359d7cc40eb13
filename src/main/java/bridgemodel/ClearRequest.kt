/*
 * The key of a bridge clear call, read by Gson from the JSON field key.
 */
package bridgemodel

import com.google.gson.annotations.SerializedName

data class ClearRequest(@SerializedName("key") val key: String)
