/*
 * Gson request body carrying only a nullable sessionId, which defaults to null.
 */
package digitalsignature

import com.google.gson.annotations.SerializedName
import com.dalveren.addon.common.Jsonable

data class DigitalSignatureInitMelvaVoRequest(
    @SerializedName("sessionId")
    var sessionId: String? = null,
) : Jsonable()
