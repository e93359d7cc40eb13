/*
 * Gson response whose only content is the required "success" flag.
 */
package digitalsignature

import com.google.gson.annotations.SerializedName
import com.dalveren.addon.common.Jsonable

data class DigitalSignaturePlantSeedResponse(
    @SerializedName("success")
    private val success: Boolean
) : Jsonable()
