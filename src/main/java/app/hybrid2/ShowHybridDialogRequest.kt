/*
 * Describes a hybrid dialog to show, read from JSON, including its size, location, corner radius
 * and animation. applyAnimation rewrites the anim field in place, turning a small type number into
 * a style value taken from DialogDefaults.
 */
package app.hybrid2

import com.google.gson.annotations.SerializedName
import logcore.Logger2
import popup.web.DialogDefaults

data class ShowHybridDialogRequest(
    @SerializedName("url")
    val url: String,
    @SerializedName("width")
    val width: Float = 0f,
    @SerializedName("height")
    val height: Float = 0f,
    @SerializedName("location")
    val location: Int = 0,
    @SerializedName("anim")
    var anim: Int = 0,
    @SerializedName("radius")
    val radius: Float = 0f
) {
    companion object {
        /**
         * Call once per request: it overwrites anim, so a second call would match the already
         * resolved style value against 0 to 3 instead of the original type.
         */
        fun applyAnimation(request: ShowHybridDialogRequest) {
            when (request.anim) {
                0 -> {
                    request.anim = DialogDefaults.animStyleForType0
                }
                1 -> {
                    request.anim = DialogDefaults.animStyleForType1
                }
                2 -> {
                    request.anim = DialogDefaults.animStyleForType2
                }
                3 -> {
                    request.anim = DialogDefaults.animStyleForType3
                }
                else -> {
                    Logger2.log("un support anim type: ${request.anim}")
                    // Unknown types, for example 7, are logged and stored as -1.
                    request.anim = -1
                }
            }
        }
    }
}
