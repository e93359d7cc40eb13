/*
 * Whether a clear call succeeded, sent as the JSON field success; create only wraps the
 * constructor.
 */
package bridgemodel

import com.google.gson.annotations.SerializedName

data class ClearResponse(@SerializedName("success") val success: Boolean) {
    companion object {
        fun create(success: Boolean) = ClearResponse(success)
    }
}
