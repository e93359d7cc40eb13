/*
 * Gson response holding a nullable list of SPSType values under the "risk" key.
 */
package digitalsignature

import com.google.gson.annotations.SerializedName
import com.dalveren.addon.common.Jsonable
import com.dalveren.sdk.spspdt.SPSType

data class DigitalSignatureGetRiskResponse(
    @SerializedName("risk")
    private val risk: List<SPSType>?
) : Jsonable()
