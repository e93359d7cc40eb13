package digitalsignature

import com.google.gson.annotations.SerializedName
import com.dalveren.addon.common.Jsonable

/**
 * Soft token result under the "melvaVo" key; the value may be null.
 */
data class DigitalSignatureGetMelvaVoResponse(
    @SerializedName("melvaVo")
    private val melvaVo: String?
) : Jsonable()
