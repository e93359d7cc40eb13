/*
 * Gson response pairing a required success flag with a nullable "ret" string.
 */
package digitalsignature

import com.google.gson.annotations.SerializedName
import com.dalveren.addon.common.Jsonable

data class DigitalSignatureInitMelvaVoResponse(
    @SerializedName("success")
    private val success: Boolean,
    @SerializedName("ret")
    private val ret: String?
) : Jsonable()
