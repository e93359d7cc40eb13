/*
 * The key a bridge load call asks for, read by Gson from the JSON field key.
 */
package bridgemodel

import com.google.gson.annotations.SerializedName

data class LoadRequest(@SerializedName("key") val key: String)
