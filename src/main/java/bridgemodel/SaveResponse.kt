/*
 * Whether a save call succeeded, sent as the JSON field success; create only wraps the
 * constructor.
 */
package bridgemodel

import com.google.gson.annotations.SerializedName

data class SaveResponse(@SerializedName("success") val success: Boolean) {
    companion object {
        fun create(success: Boolean) = SaveResponse(success)
    }
}
